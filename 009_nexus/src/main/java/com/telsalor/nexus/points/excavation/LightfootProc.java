package com.telsalor.nexus.points.excavation;

import com.telsalor.nexus.points.ProcForce;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;

/**
 * Lightfoot — a speed bonus while holding a shovel and standing on soul sand
 * without Soul Speed boots; cleared in every other case.
 */
public final class LightfootProc {

    private LightfootProc() {}

    public static void tick(ServerPlayer player) {
        // Every branch that doesn't grant the bonus clears it, so the modifier never outlives its
        // conditions.
        if (player.isCreative() || player.isSpectator()) {
            ExcavationUtil.clearLightfoot(player);
            return;
        }
        // Cheap hand check first; the skill state is built only while a shovel is held.
        boolean has = ExcavationUtil.isShovel(player.getMainHandItem());
        if (!has) {
            ExcavationUtil.clearLightfoot(player);
            return;
        }
        ExcavationState bonus = ExcavationState.of(player);
        // Forcing the whole excavation branch also enables it, even without the unlock.
        if (!(bonus.has("excavation_lightfoot")
                || ProcForce.isForcingBranch("excavation"))) {
            ExcavationUtil.clearLightfoot(player);
            return;
        }
        // Only on soul sand, and only without Soul Speed boots so the two don't stack.
        if (!ExcavationUtil.onSoulSand(player)) {
            ExcavationUtil.clearLightfoot(player);
            return;
        }
        if (ExcavationUtil.hasSoulSpeed(player.getItemBySlot(
                EquipmentSlot.FEET))) {
            ExcavationUtil.clearLightfoot(player);
            return;
        }
        ExcavationUtil.ensureLightfoot(player);
    }
}
