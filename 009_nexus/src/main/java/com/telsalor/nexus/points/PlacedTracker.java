package com.telsalor.nexus.points;

import com.telsalor.nexus.config.Config;
import com.telsalor.nexus.Skill;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

/**
 * Antifarm: rastreia blocos colocados por jogadores, por level e só em memória. Ao quebrar, um bloco
 * colocado é removido do rastreio e não conta como natural. Limpo quando o servidor para.
 */
@EventBusSubscriber(modid = "infinity_nexus_skill")
public final class PlacedTracker {
    private PlacedTracker() {}

    /**
     * Keyed by level instance; entries stay until the server stops.
     */
    private static final Map<ServerLevel, Set<BlockPos>> PLACED = new HashMap<>();
    private static boolean warnedCap;

    /** Limite por level; ao atingir, o set é limpo (aviso só 1x). */
    private static int capPerLevel() {
        // Configured values below 1000 are raised to 1000. An unreadable config gives 50,000.
        try { return Math.max(1_000, (int) com.telsalor.nexus.config.Config.PLACED_TRACKER_CAP.get()); }
        catch (Exception e) { return 50_000; }
    }

    @SubscribeEvent
    public static void onPlace(BlockEvent.EntityPlaceEvent event) {
        // Only placements by players on the server side are tracked. Blocks placed by other
        // entities break as natural.
        if (!(event.getEntity() instanceof Player player) || player.level().isClientSide()
                || !(player.level() instanceof ServerLevel sl)) return;
        // Stored immutable so that later mutation of a mutable BlockPos cannot change the stored
        // key.
        BlockPos pos = event.getBlockSnapshot().getPos().immutable();
        Set<BlockPos> set = PLACED.computeIfAbsent(sl, k -> new HashSet<>());
        // On overflow the whole level set is dropped, so every block placed earlier in that level
        // counts as natural afterwards.
        if (set.size() >= capPerLevel()) { // evita crescimento sem limite em farm de colocar/quebrar
            set.clear();
            // Warns once per server run; onServerStopped resets the flag.
            if (!warnedCap) { warnedCap = true;
                Skill.LOGGER.warn("PlacedTracker full (>{}), clearing. Massive place/break farm?", capPerLevel()); }
        }
        set.add(pos);
    }

    /** true = a quebra deve contar (natural ou config off); se o bloco foi colocado → remove+false. */
    public static boolean takeNatural(ServerLevel level, BlockPos pos) {
        try { if (!(boolean) com.telsalor.nexus.config.Config.REQUIRE_NATURAL_BLOCKS.get()) return true; }
        catch (Exception ignored) { /* config ilegível = segue exigindo blocos naturais */ }
        Set<BlockPos> set = PLACED.get(level);
        if (set == null || set.isEmpty()) return true;
        // A placed block is rejected only once. After removal, breaking that position again counts
        // unless it was placed again.
        return !set.remove(pos.immutable()); // remove do rastreio (libera memória)
    }

    /** true se a posição foi colocada por jogador e ainda está rastreada (sem remover). */
    public static boolean isPlaced(ServerLevel level, BlockPos pos) {
        // Unlike takeNatural, this ignores REQUIRE_NATURAL_BLOCKS and leaves the set unchanged.
        Set<BlockPos> set = PLACED.get(level);
        return set != null && set.contains(pos.immutable());
    }

    /** Limpa o rastreio e o aviso ao parar o servidor. */
    @SubscribeEvent
    public static void onServerStopped(net.neoforged.neoforge.event.server.ServerStoppedEvent event) {
        PLACED.clear();
        warnedCap = false;
    }

    /** nº de blocos rastreados no level. */
    static int trackedCount(ServerLevel level) {
        Set<BlockPos> set = PLACED.get(level);
        return set == null ? 0 : set.size();
    }
}
