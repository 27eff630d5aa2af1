package com.telsalor.nexus.points.chop;

/** Axe-hit procs against hostiles (on the Pre damage event): pierce, bleed, horde, curse.
 *  Crit + lifesteal live in AxeHandler. */
@net.neoforged.fml.common.EventBusSubscriber(modid = "infinity_nexus_skill")
public final class AxeHitProcs {
    private AxeHitProcs() {}

    @net.neoforged.bus.api.SubscribeEvent
    public static void onAttack(net.neoforged.neoforge.event.entity.living.LivingDamageEvent.Pre event) {
        if (event.getEntity().level().isClientSide()) return;
        // re-entry guard: damage from bleed ticks or pierce hits must not re-trigger the procs
        if (ChopBleedProc.isBleedTick() || PierceProc.isPiercing()) return;
        if (!(event.getEntity() instanceof net.minecraft.world.entity.monster.Enemy)) return;
        if (event.getEntity() instanceof net.minecraft.world.entity.player.Player) return;
        net.minecraft.world.entity.Entity attacker = event.getSource().getEntity();
        if (!(attacker instanceof net.minecraft.server.level.ServerPlayer player)) return;
        if (!com.telsalor.nexus.points.chop.ChopUtil.isAxe(player.getMainHandItem())) return;
        net.minecraft.world.entity.LivingEntity target = event.getEntity();

        // Neither Pre listener sets a priority, so whether this damage already includes
        // AxeHandler's bonuses isn't fixed here.
        com.telsalor.nexus.points.chop.PierceProc.apply(player, target, event.getNewDamage());
        com.telsalor.nexus.points.chop.ChopBleedProc.apply(player, target);
        com.telsalor.nexus.points.chop.HordeProc.apply(player, target);
        // The curse proc gets only the player, not the target or the damage.
        com.telsalor.nexus.points.chop.CurseProc.apply(player);
    }
}
