// Stand-in for Minecraft's FishingRodItem: casts a hook (with the rod's Luck of the Sea and Lure), or reels the cast one in.
package net.minecraft.world.item;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.ItemAbility;

public class FishingRodItem extends Item {
    public FishingRodItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean canPerformAction(ItemStack stack, ItemAbility ability) {
        return ability == ItemAbilities.FISHING_ROD_CAST;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack rod = player.getItemInHand(hand);
        if (!(level instanceof ServerLevel sl)) return InteractionResult.SUCCESS;
        if (player.fishing != null) {
            int damage = player.fishing.retrieve(rod);
            rod.hurtAndBreak(damage, player, hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
        } else {
            int luck = EnchantmentHelper.getFishingLuckBonus(sl, rod, player);
            int lure = (int) (EnchantmentHelper.getFishingTimeReduction(sl, rod, player) * 20.0F);
            // No cast or retrieve sound, game event or use statistic is produced here, all of
            // which Minecraft's rod adds.
            sl.addFreshEntity(new FishingHook(player, sl, luck, lure));
        }
        return InteractionResult.SUCCESS;
    }
}
