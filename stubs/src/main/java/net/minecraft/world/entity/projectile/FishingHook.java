// Stand-in for Minecraft's FishingHook: cast by a player's rod; in water a fish bites after a wait the lure shortens,
// and reeling in while it bites rolls the fishing loot (NeoForge's ItemFishedEvent may take over the catch).
package net.minecraft.world.entity.projectile;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemFishedEvent;

public class FishingHook extends Projectile {
    private final int luck;
    private final int lureSpeed;
    private int timeUntilLured;
    private int nibble;

    public FishingHook(Player player, Level level, int luck, int lureSpeed) {
        super(EntityType.FISHING_BOBBER, level);
        this.luck = Math.max(0, luck);
        this.lureSpeed = Math.max(0, lureSpeed);
        setOwner(player);
        Vec3 eye = player.position().add(0, 1.62, 0);
        setPos(eye.x(), eye.y(), eye.z());
        player.fishing = this;
    }

    public Player getPlayerOwner() {
        return getOwner() instanceof Player p ? p : null;
    }

    /** Open water: every block in the 5x4x5 space around the hook is water or air. */
    public boolean isOpenWaterFishing() {
        BlockPos c = blockPosition();
        for (BlockPos p : BlockPos.betweenClosed(c.offset(-2, -1, -2), c.offset(2, 2, 2))) {
            if (!level().getBlockState(p).isAir() && !level().getFluidState(p).is(FluidTags.WATER)) return false;
        }
        return true;
    }

    /** In water the hook waits (100 to 600 ticks, less the lure), then a fish bites for 20 to 40 ticks. */
    @Override
    public void tick() {
        super.tick();
        Player owner = getPlayerOwner();
        if (owner == null || owner.isRemoved()) {
            discard();
            return;
        }
        if (!level().getFluidState(blockPosition()).is(FluidTags.WATER)) return;
        if (nibble > 0) {
            nibble--;
            return;
        }
        if (timeUntilLured <= 0) timeUntilLured = 100 + random().nextInt(501) - lureSpeed;
        if (--timeUntilLured <= 0) {
            // The bite tugs the hook down.
            nibble = 20 + random().nextInt(21);
            setDeltaMovement(getDeltaMovement().add(0.0, -0.4 * (0.6 + random().nextFloat() * 0.4), 0.0));
        }
    }

    /** Reels in: while a fish bites, the fishing loot (rolled with the hook's luck) flies to the player with 1 to 6 XP. Returns the rod damage. */
    public int retrieve(ItemStack rod) {
        Player owner = getPlayerOwner();
        int damage = 0;
        if (owner != null && nibble > 0 && level() instanceof ServerLevel level) {
            LootParams params = new LootParams.Builder(level)
                    .withParameter(LootContextParams.ORIGIN, position())
                    .withParameter(LootContextParams.TOOL, rod)
                    .withParameter(LootContextParams.THIS_ENTITY, this)
                    .withLuck(luck + 0.0F)
                    .create(LootContextParamSets.FISHING);
            List<ItemStack> loot = level.getServer().reloadableRegistries().getLootTable(BuiltInLootTables.FISHING).getRandomItems(params);
            ItemFishedEvent event = NeoForge.EVENT_BUS.post(new ItemFishedEvent(loot, 1, this));
            if (event.isCanceled()) {
                discard();
                return event.getRodDamage();
            }
            for (ItemStack stack : loot) {
                ItemEntity item = new ItemEntity(level, getX(), getY(), getZ(), stack);
                item.setDeltaMovement(new Vec3((owner.getX() - getX()) * 0.1, (owner.getY() - getY()) * 0.1, (owner.getZ() - getZ()) * 0.1));
                level.addFreshEntity(item);
                level.addFreshEntity(new ExperienceOrb(level, owner.getX(), owner.getY() + 0.5, owner.getZ() + 0.5, random().nextInt(6) + 1));
            }
            damage = 1;
        }
        discard();
        return damage;
    }

    @Override
    public void remove(RemovalReason reason) {
        Player owner = getPlayerOwner();
        if (owner != null && owner.fishing == this) owner.fishing = null;
        super.remove(reason);
    }

    private net.minecraft.util.RandomSource random() {
        return level().getRandom();
    }
}
