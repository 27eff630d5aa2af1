/*
 * Routes NeoForge game events to alchemy point grants and proc handlers. Each handler first checks
 * for the server side and a non-creative ServerPlayer, found directly, as the owner of a splash
 * potion or effect cloud, or as the damage source's entity. Most paths then read AlchemyState once
 * and skip their procs when it is empty, unless ProcForce is forcing the "alchemy" branch. Brewing
 * grants points per effect and rolls refund drops before that gate, so these run for every brew. A
 * server tick handler calls AlchemyUtil.instantTick every 10 ticks for each non-creative,
 * non-spectator player.
 */
package com.telsalor.nexus.points;

import com.telsalor.nexus.points.alchemy.AlchemyState;
import com.telsalor.nexus.points.alchemy.AlchemyUtil;
import com.telsalor.nexus.points.alchemy.BottomlessProc;
import com.telsalor.nexus.points.alchemy.DoubleProc;
import com.telsalor.nexus.points.alchemy.DurationProc;
import com.telsalor.nexus.points.alchemy.GiftProc;
import com.telsalor.nexus.points.alchemy.GrudgeProc;
import com.telsalor.nexus.points.alchemy.LingeringProc;
import com.telsalor.nexus.points.alchemy.PinataProc;
import com.telsalor.nexus.points.alchemy.PotentProc;
import com.telsalor.nexus.points.alchemy.RedFlagProc;
import com.telsalor.nexus.points.alchemy.SelectiveProc;
import com.telsalor.nexus.points.alchemy.SparkProc;
import com.telsalor.nexus.points.alchemy.StrongProc;
import com.telsalor.nexus.points.alchemy.TableProc;
import com.telsalor.nexus.points.alchemy.TripProc;
import com.telsalor.nexus.points.alchemy.WideProc;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownSplashPotion;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.GrindstoneEvent;
import net.neoforged.neoforge.event.brewing.PlayerBrewedPotionEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.player.PlayerDestroyItemEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEnchantItemEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "infinity_nexus_skill")
public final class AlchemyEvents {
    /**
     * The class holds only static handlers and is never instantiated.
     */
    private AlchemyEvents() {
    }

    @SubscribeEvent
    public static void onBrewed(PlayerBrewedPotionEvent event) {
        // Bails unless the brewer is a non-creative server player whose level is a ServerLevel.
        if (!(event.getEntity() instanceof ServerPlayer player)
                || player.level().isClientSide() || player.isCreative()
                || !(player.level() instanceof ServerLevel sl)) return;
        // Points are granted for every brew; procs only when the player has alchemy bonuses.
        for (String effectId : AlchemyUtil.effectsOf(event.getStack()))
            AlchemyPoints.onBrew(player, "effect/" + effectId);
        // The refund roll sits before the bonus gate, so it happens even for players with no
        // alchemy bonuses.
        RefundDrops.roll(player, "alchemy", player.position());
        AlchemyState b = AlchemyState.of(player);
        // An empty state normally ends here, but a forced "alchemy" branch lets the procs run
        // anyway.
        if (b.isEmpty() && !ProcForce.isForcingBranch("alchemy")) return;
        // StrongProc runs before DoubleProc on the same brewed stack, and both get the state read
        // above.
        StrongProc.apply(player, event.getStack(), b);
        DoubleProc.apply(player, event.getStack(), b);
    }

    @SubscribeEvent
    public static void onEnchant(PlayerEnchantItemEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)
                || player.level().isClientSide() || player.isCreative()) return;
        // Enchanting counts against the "enchant/table" rule target, and TableProc then runs with
        // no AlchemyState gate.
        AlchemyPoints.onEnchant(player);
        TableProc.apply(player, event); // enchant table is part of alchemy
    }

    @SubscribeEvent
    public static void onGrindstone(GrindstoneEvent.OnTakeItem event) {
        if (!(event.getPlayer() instanceof ServerPlayer player)
                || player.level().isClientSide() || player.isCreative()) return;
        // Taking an item from a grindstone grants no points and runs RedFlagProc without the state
        // gate.
        RedFlagProc.apply(player, event);
    }

    @SubscribeEvent
    public static void onDestroy(PlayerDestroyItemEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)
                || player.level().isClientSide() || player.isCreative()) return;
        // SparkProc receives the stack as it was when it broke, with no state gate.
        SparkProc.apply(player, event.getOriginal());
    }

    @SubscribeEvent
    public static void onSplash(ProjectileImpactEvent event) {
        // Only thrown splash potions on the server side are handled, at the moment they hit
        // something.
        if (!(event.getProjectile() instanceof ThrownSplashPotion splash)
                || splash.level().isClientSide()
                || !(splash.level() instanceof ServerLevel sl)) return;
        // A null or non-player owner fails the pattern and ends the handler, because the owner
        // decides whose bonuses apply.
        if (!(splash.getOwner() instanceof ServerPlayer player) || player.isCreative()) return;
        AlchemyState b = AlchemyState.of(player);
        if (b.isEmpty() && !ProcForce.isForcingBranch("alchemy")) return;
        // GiftProc runs before SelectiveProc, and only SelectiveProc also gets the impact event.
        GiftProc.apply(player, sl, splash, b);
        SelectiveProc.apply(player, sl, splash, event, b);
    }

    @SubscribeEvent
    public static void onCloud(EntityJoinLevelEvent event) {
        // This fires for every entity joining a level, so the cloud check comes first to skip
        // everything else.
        if (!(event.getEntity() instanceof AreaEffectCloud cloud)
                || cloud.level().isClientSide()) return;
        if (!(cloud.getOwner() instanceof ServerPlayer player) || player.isCreative()) return;
        // WideProc runs on the new cloud with no AlchemyState gate.
        WideProc.apply(player, cloud);
    }

    /**
     * Catches the same ThrownSplashPotion as onSplash, but when it spawns rather than when it
     * hits.
     */
    @SubscribeEvent
    public static void onThrow(EntityJoinLevelEvent event) {
        // Only splash potions thrown by a non-creative player.
        if (!(event.getEntity() instanceof ThrownSplashPotion splash)
                || splash.level().isClientSide()
                || !(splash.level() instanceof ServerLevel sl)) return;
        if (!(splash.getOwner() instanceof ServerPlayer player) || player.isCreative()) return;
        // LingeringProc gets the join event itself and runs with no state gate.
        LingeringProc.apply(player, sl, splash, event);
    }

    @SubscribeEvent
    public static void onDrink(LivingEntityUseItemEvent.Finish event) {
        if (!(event.getEntity() instanceof ServerPlayer player)
                || player.level().isClientSide() || player.isCreative()) return;
        // Finished items that are not drinkable stop here, before the state lookup.
        if (!AlchemyUtil.isDrinkable(event.getItem())) return;
        AlchemyState b = AlchemyState.of(player);
        if (b.isEmpty() && !ProcForce.isForcingBranch("alchemy")) return;
        // The order is Potent, then Duration, then Bottomless, all on the same finished item.
        PotentProc.apply(player, event.getItem(), b);
        DurationProc.apply(player, event.getItem(), b);
        BottomlessProc.apply(player, event.getItem(), b);
    }

    @SubscribeEvent
    public static void onKill(LivingDeathEvent event) {
        // Hostile non-player kills only.
        if (event.getEntity().level().isClientSide()) return;
        // The victim must be an Enemy and must not be a player.
        if (event.getEntity() instanceof Player || !(event.getEntity() instanceof Enemy)) return;
        // The source's entity, which may be null, is resolved to a server player in the victim's
        // level, and a null result ends the handler.
        ServerPlayer player = AlchemyUtil.resolvePlayer(
                event.getSource().getEntity(), event.getEntity().level());
        // Unlike most handlers here, this one also rejects spectators.
        if (player == null || player.isCreative() || player.isSpectator()) return;
        AlchemyState b = AlchemyState.of(player);
        if (b.isEmpty() && !ProcForce.isForcingBranch("alchemy")) return;
        PinataProc.apply(player, event.getEntity(), b);
        TripProc.apply(player, event.getEntity(), b);
    }

    @SubscribeEvent
    public static void onHit(LivingDamageEvent.Pre event) {
        if (event.getEntity().level().isClientSide()) return;
        // Uses the same victim filter as onKill.
        if (!(event.getEntity() instanceof Enemy) || event.getEntity() instanceof Player) return;
        // There is no resolvePlayer step here, so the source's entity must itself be a
        // non-creative ServerPlayer.
        if (!(event.getSource().getEntity() instanceof ServerPlayer player)
                || player.isCreative()) return;
        // GrudgeProc runs in the Pre phase, before the damage is applied, and without the state
        // gate.
        GrudgeProc.apply(player, event.getEntity());
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Runs every 10 ticks.
        if (event.getServer().getTickCount() % 10 != 0) return;
        for (ServerPlayer player : event.getServer().getPlayerList().getPlayers()) {
            // Creative and spectator players get no instant tick.
            if (player.isCreative() || player.isSpectator()) continue;
            AlchemyUtil.instantTick(player);
        }
    }
}
