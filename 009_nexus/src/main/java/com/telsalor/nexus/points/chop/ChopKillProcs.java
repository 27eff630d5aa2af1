package com.telsalor.nexus.points.chop;

/** On killing a hostile with an axe, woodcutting procs applied in order:
 *  tithe   — chop_tithe.
 *  mulch   — chop_mulch, zombie kills only. */
@net.neoforged.fml.common.EventBusSubscriber(modid = "infinity_nexus_skill")
public final class ChopKillProcs {
    private ChopKillProcs() {}

    @net.neoforged.bus.api.SubscribeEvent
    public static void onKill(net.neoforged.neoforge.event.entity.living.LivingDeathEvent event) {
        if (event.getEntity().level().isClientSide()) return;
        net.minecraft.world.entity.LivingEntity dead = event.getEntity();
        if (dead instanceof net.minecraft.world.entity.player.Player) return;          // never on player deaths
        if (!(dead instanceof net.minecraft.world.entity.monster.Enemy)) return;

        net.minecraft.server.level.ServerPlayer player =
            com.telsalor.nexus.points.chop.ChopUtil.resolvePlayer(event.getSource().getEntity(), dead.level());
        // No procs in creative or spectator mode.
        if (player == null || player.isCreative() || player.isSpectator()) return;
        if (!com.telsalor.nexus.points.chop.ChopUtil.isAxe(player.getMainHandItem())) return;
        ChopState bonus = ChopState.of(player);
        // an empty tree still runs while a chop verify is forced
        if (bonus.isEmpty() && !com.telsalor.nexus.points.ProcForce.isForcingBranch("chop")) return;

        // Tithe always runs before mulch.
        TitheProc.apply(player, bonus);
        // Matches the exact registry id, so husks and zombie villagers, which have their own ids,
        // don't trigger mulch.
        if ("minecraft:zombie".equals(net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE
                .getKey(dead.getType()).toString())) MulchProc.apply(player, bonus);
    }

    /** Registry id of the mob's entity type. */
    static String mobId(net.minecraft.world.entity.LivingEntity dead) {
        return net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.getKey(dead.getType()).toString();
    }
}
