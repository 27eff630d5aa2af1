/*
 * Grants flight through NeoForge's creative-flight attribute and checks the affected player
 * against the shared players list on every server tick. The constructor adds a +1 ADD_VALUE
 * modifier to CREATIVE_FLIGHT. Because shouldApplyEffectTickThisTick returns true, applyEffectTick
 * decides on each tick whether the effect keeps running, and returning false asks the game to
 * remove it.
 */
package com.Telsalor.Nexus.Mod.effect;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.neoforged.neoforge.common.NeoForgeMod;
import org.jetbrains.annotations.NotNull;

public class LevitationFly extends MobEffect {
    /**
     * Shared static list. A player who is not in it loses the effect on the next tick, even if
     * time remains.
     */
    public static List<ServerPlayer> players = new ArrayList<>();

    public LevitationFly(MobEffectCategory category, int color) {
        super(category, color);
        this.addAttributeModifier(NeoForgeMod.CREATIVE_FLIGHT, Identifier.withDefaultNamespace("levitation_fly"), 1.0, AttributeModifier.Operation.ADD_VALUE);
    }

    @Override
    public @NotNull MobEffect addAttributeModifier(@NotNull Holder<Attribute> attribute, @NotNull Identifier id, double amount, AttributeModifier.@NotNull Operation operation) {
        return super.addAttributeModifier(attribute, id, amount, operation);
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        // The upkeep below runs on every tick of the effect.
        return true;
    }

    @Override
    public boolean applyEffectTick(@NotNull ServerLevel level, @NotNull LivingEntity livingEntity, int amplifier) {
        MobEffectInstance effectInstance = livingEntity.getEffect(ModEffects.LEVITATION_FLY);

        System.out.println("Tick");
        if (effectInstance != null && livingEntity instanceof ServerPlayer player) {
            System.out.println("Duration: " + effectInstance.getDuration());

            // Stops the effect if it lasts longer than 36000 ticks, has no end, or belongs to an
            // unlisted player. For example, a 36001-tick instance ends on its first tick.
            if (effectInstance.getDuration() > 36000 || effectInstance.isInfiniteDuration() || !players.contains(player)) {
                System.out.println("Player removed from list: " + player.getDisplayName().getString());
                return false;
            }
            // With under 10 ticks left, the player is dropped from the list, so the next tick
            // fails the membership check above and ends the effect.
            if (effectInstance.getDuration() < 10) {
                players.remove(player);
                System.out.println("Player removed from list: " + player.getDisplayName().getString());
            }
        }


        // Every case not stopped above, including entities that are not players, gets its continue
        // result from the base implementation.
        return super.applyEffectTick(level, livingEntity, amplifier);
    }

}
