package com.telsalor.nexus.points.chop;

/** Outgoing axe damage against hostiles: adds banked bulwark damage and flat axe damage,
 *  rolls crit and chop_double, applies cull, then runs the on-hit leech procs on the
 *  final dealt damage. */
@net.neoforged.fml.common.EventBusSubscriber(modid = "infinity_nexus_skill")
public final class AxeHandler {
    private AxeHandler() {}

    @net.neoforged.bus.api.SubscribeEvent
    public static void onDamagePre(net.neoforged.neoforge.event.entity.living.LivingDamageEvent.Pre event) {
        if (event.getEntity().level().isClientSide()) return;
        // re-entry guard: damage from bleed ticks or pierce hits gets no axe bonuses again
        if (ChopBleedProc.isBleedTick() || PierceProc.isPiercing()) return;
        if (!(event.getEntity() instanceof net.minecraft.world.entity.monster.Enemy)) return;
        if (event.getEntity() instanceof net.minecraft.world.entity.player.Player) return;
        net.minecraft.world.entity.Entity attacker = event.getSource().getEntity();
        if (!(attacker instanceof net.minecraft.server.level.ServerPlayer player)) return;
        if (!com.telsalor.nexus.points.chop.ChopUtil.isAxe(player.getMainHandItem())) return;

        ChopState b = ChopState.of(player);
        // nothing equipped and no forced chop verify -> leave the vanilla hit untouched
        if (b.isEmpty() && !com.telsalor.nexus.points.ProcForce.isForcingBranch("chop")) return;

        // Bulwark: shield-banked damage is added as flat damage
        float stored = com.telsalor.nexus.points.chop.BulwarkProc.consume(player);
        if (stored > 0) com.telsalor.nexus.points.BonusFx.pop(player);
        float dmg = (float) (event.getNewDamage() + b.flat() + stored);              // chop:axe_damage (flat)

        boolean crit = false;
        {
            // Clamped to 0..1, so a stat over 100 always crits and a negative one never does.
            double critChance = Math.max(0, Math.min(1, b.pct("chop:crit_chance")));
            if (critChance > 0 && player.getRandom().nextFloat() < critChance) {
                dmg *= (float) (1.5 + b.pct("chop:crit_damage"));                    // critical multiplier
                // action-bar message to the attacker only
                player.sendSystemMessage(net.minecraft.network.chat.Component.translatable("skill.msg.crit"), true);
                crit = true;
            }
        }
        if (b.has("chop_double") && player.getRandom().nextFloat() < b.specialPct("chop_double")) dmg *= 2.0f;
        dmg = com.telsalor.nexus.points.chop.CullProc.apply(player, event.getEntity(), dmg);   // after all other damage shaping

        event.setNewDamage(dmg);

        // on-hit procs run on the final dealt damage
        com.telsalor.nexus.points.chop.LeechProc.apply(player, dmg, crit);
    }
}
