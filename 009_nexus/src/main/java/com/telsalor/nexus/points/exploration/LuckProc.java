/*
 * Keeps the player's LUCK attribute matched to the summed exploration luck bonus. Each tick call
 * removes the modifier under one fixed id and re-adds it with the current value, so repeated calls
 * never stack. If reading the bonus or the attribute throws, the call returns early and any
 * earlier modifier stays.
 */
package com.telsalor.nexus.points.exploration;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * EXPLORATION: {@code exploration:luck_bonus} — each tick, replaces a transient
 * modifier on the player's LUCK attribute with the aggregated luck levels from
 * {@link ExplorationState#of}.
 */
public final class LuckProc {
    private LuckProc() {}

    private static final Identifier LUCK_ID = Identifier.parse("skill:explore_luck");

    public static void tick(ServerPlayer player) {
        double luck = 0.0;
        try { luck = ExplorationState.of(player).luckLevels(); } catch (Exception ignored) { return; }

        AttributeInstance attr;
        try { attr = player.getAttribute(Attributes.LUCK); } catch (Exception ignored) { return; }
        if (attr == null) return;

        try {
            // Removing first means a bonus that drops to zero or below also clears the old
            // modifier instead of leaving a stale one.
            attr.removeModifier(LUCK_ID);
            if (luck > 0.0) {
                attr.addTransientModifier(new AttributeModifier(LUCK_ID, luck, AttributeModifier.Operation.ADD_VALUE));
            }
        } catch (Exception ignored) { }
    }
}
