/*
 * A consumable orb that, when used while sneaking, grants a flying levitation effect along with
 * night vision, glowing and speed for a time that scales with stage. On the client, use sends
 * OrbFlyC2SPacket carrying the hand index and duration. On the server, the same use registers the
 * player in LevitationFly.players, applies the effects and removes one orb from the hand used.
 * When the config flag is off, both branches are skipped and only Orb's behaviour runs.
 */
package com.Telsalor.Nexus.Mod.item.custom.orbs;

import com.Telsalor.Nexus.Mod.config.ConfigUtils;
import com.Telsalor.Nexus.Mod.effect.LevitationFly;
import com.Telsalor.Nexus.Mod.effect.ModEffects;
import com.Telsalor.Nexus.Mod.item.custom.Orb;
import com.Telsalor.Nexus.Mod.networking.ModMessages;
import com.Telsalor.Nexus.Mod.networking.packet.OrbFlyC2SPacket;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

public class Exploration extends Orb {
    private final int stage;
    public Exploration(Properties pProperties, int stage) {
        super(pProperties, stage);
        this.stage = stage;
    }

    @Override
    public void appendHoverText(ItemStack pStack, TooltipContext pTooltipContext, TooltipDisplay tooltipDisplay, Consumer<Component> pTooltipAdder, TooltipFlag pIsAdvanced) {
        if (ConfigUtils.enable_exploration_orb) {
            // The tooltip value is (stage + 1) * 10, so stage 2 shows 30. It is computed
            // separately from the effect duration used in use.
            int ticks = (stage + 1) * 10;
            pTooltipAdder.accept(Component.translatable("tooltip.infinity_nexus_mod.orb.title"));
            pTooltipAdder.accept(Component.translatable("effect.infinity_nexus_mod.levitation_fly.description_1", ticks));
            pTooltipAdder.accept(Component.translatable("effect.infinity_nexus_mod.levitation_fly.description_2", ticks));
            pTooltipAdder.accept(Component.translatable("effect.infinity_nexus_mod.levitation_fly.description_3", ticks));

        }
        super.appendHoverText(pStack, pTooltipContext, tooltipDisplay, pTooltipAdder, pIsAdvanced);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand usedHand) {
        if (!ConfigUtils.enable_exploration_orb) {
            return super.use(level, player, usedHand);
        }
        if (level.isClientSide()) {
            if (player != null && player.isShiftKeyDown()) {
                // The duration is 12000 * (stage + 1) ticks, so stage 0 gives 12000 ticks (ten
                // minutes at 20 ticks per second) and stage 1 gives 24000. The hand is encoded as
                // 0 for main and 1 for off.
                int duration = 12000 * (stage + 1);
                ModMessages.sendToServer(new OrbFlyC2SPacket(usedHand == InteractionHand.MAIN_HAND ? 0 : 1, duration));
            }
        } else {
            if (player != null && player.isShiftKeyDown()) {
                if (player instanceof ServerPlayer serverPlayer) {
                    int ticks = 12000 * (stage + 1);
                    // In the use method, when the player right-clicks the orb
                    if (LevitationFly.players != null) {
                        // The contains check keeps a player listed once across repeated uses,
                        // while the effects below are still reapplied each time.
                        if (!LevitationFly.players.contains(serverPlayer)) {
                            LevitationFly.players.add(serverPlayer);
                        }
                        serverPlayer.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, ticks, 0));
                        serverPlayer.addEffect(new MobEffectInstance(MobEffects.GLOWING, ticks, 0));
                        // An amplifier of 2 gives the third level of speed.
                        serverPlayer.addEffect(new MobEffectInstance(MobEffects.SPEED, ticks, 2));
                        serverPlayer.addEffect(new MobEffectInstance(ModEffects.LEVITATION_FLY, ticks, 0));
                        // One orb is removed from the hand that triggered the use, after all four
                        // effects have been applied.
                        switch (usedHand) {
                            case MAIN_HAND -> serverPlayer.getMainHandItem().shrink(1);
                            case OFF_HAND -> serverPlayer.getOffhandItem().shrink(1);
                        }
                    } else {
                        // When the list is null, no effects are applied and no orb is consumed.
                        System.err.println("LevitationFly.players list is null!");
                    }
                }
            }
        }
        // Every path, including the successful one, returns whatever Orb.use returns, and that
        // method runs after the effects are applied.
        return super.use(level, player, usedHand);
    }
}
