package com.telsalor.nexus.points.combat;

import com.telsalor.nexus.points.BonusFx;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * "Bleed" — hedefe 3 saniye boyunca her saniye 1 hasar indirir
 * (oyuncu saldırısı olarak).
 */
@EventBusSubscriber(modid = "infinity_nexus_skill")
public final class BleedProc {
    /**
     * Static holder for the bleed queue; never instantiated.
     */
    private BleedProc() {}

    /**
     * One pending bleed; left is how many one-damage ticks remain, starting at 3.
     */
    private record Bleed(ServerLevel level, UUID target, UUID player, int left) {}
    // FIFO cap — liste 256'yı aşarsa en eskisi atılır.
    private static final List<Bleed> ACTIVE = new ArrayList<>();
    private static final int CAP = 256;
    // Bleed'in kendi ürettiği extra damage zincirde yeniden bleed applyını tetiklemesin.
    private static boolean BLEED_TICK = false;

    /** Hit-chain modüllerinin bu an bleed-iç-hit'te
     *  çalıştığını anlamak için public erişim. */
    public static boolean isBleedTick() { return BLEED_TICK; }

    public static void apply(ServerPlayer p, LivingEntity target) {
        // BLEED_TICK aktifken yeniden proc olmasın — yoksa bleed kendi kendine besleniyor.
        if (BLEED_TICK) return;
        Map<String, Double> sp = CombatSpecials.of(p);
        if (CombatSpecials.pct(sp, "combat_bleed") <= 0 || p.getRandom().nextFloat() >= CombatSpecials.pct(sp, "combat_bleed")) return;
        if (p.level() instanceof ServerLevel sl) {
            // When full, the oldest entry is dropped, so ACTIVE never holds more than CAP bleeds.
            if (ACTIVE.size() >= CAP) ACTIVE.remove(0);
            ACTIVE.add(new Bleed(sl, target.getUUID(), p.getUUID(), 3));
            BonusFx.pop(sl, target.blockPosition());
        }
    }

    @SubscribeEvent
    public static void onTick(ServerTickEvent.Post event) {
        if (ACTIVE.isEmpty()) return;
        // Per-second tick — server tick 20'de bir çalışır diye say.
        if (event.getServer().overworld().getGameTime() % 20 != 0) return;
        // ACTIVE is rebuilt from next, so a bleed whose target is gone or dead, or whose player is
        // offline, drops out silently.
        List<Bleed> current = new ArrayList<>(ACTIVE);
        ACTIVE.clear();
        List<Bleed> next = new ArrayList<>();
        // BLEED_TICK guard — bu hurt'lerin yarattığı LivingDamageEvent
        // başka bir proc zincirine sızmasın.
        BLEED_TICK = true;
        try {
            for (Bleed b : current) {
                Entity e = b.level().getEntity(b.target());
                ServerPlayer pl = event.getServer().getPlayerList().getPlayer(b.player());
                if (e instanceof LivingEntity le && le.isAlive() && pl != null) {
                    le.hurt(pl.damageSources().playerAttack(pl), 1.0f);
                    // left 3 gives hits on three passes (3, 2, 1); at 1 the entry is not re-added.
                    if (b.left() > 1) next.add(new Bleed(b.level(), b.target(), b.player(), b.left() - 1));
                }
            }
        } finally {
            // Reset in finally so an exception from hurt cannot leave the guard on and silence
            // every hit proc.
            BLEED_TICK = false;
        }
        ACTIVE.addAll(next);
    }
}
