package com.Telsalor.Nexus.Satisfactory.BuildTool.utils;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Registro SERVER-AUTHORITATIVE de estruturas colocadas pela Satisfactory Build Tool.
 *
 * O servidor registra {@code placedId -> owner UUID + bounding box + ...} aqui. Depois,
 * a destruição só é permitida se o {@code placedId} informado pelo cliente bate com uma
 * entrada registrada e o jogador é o dono ou tem nível de permissão 2.
 *
 * Thread-safe via {@link ConcurrentHashMap}. Entradas ficam em memória (não persistem
 * entre reinícios — destruir sem tracking é simplesmente recusado).
 */
public final class ServerPlacedTracker {

    private ServerPlacedTracker() {}

    /** Registro de uma estrutura produzida pelo servidor. */
    public record Entry(
            UUID id,
            UUID owner,
            String structureName,
            BlockPos minPos,
            BlockPos maxPos,
            BlockPos startPos,
            float rotation,
            ResourceKey<Level> dimension,
            long timestampMs
    ) {}

    /**
     * Keyed by placement id and held only in memory, so every entry is lost on restart.
     */
    private static final ConcurrentHashMap<UUID, Entry> BY_ID = new ConcurrentHashMap<>();

    /** Registra uma estrutura colocada pelo servidor para o dono informado. */
    public static void track(PlacedStructure placed, UUID owner) {
        // Incomplete placements are ignored without error. A repeated id replaces the earlier
        // entry and its timestamp.
        if (placed == null || placed.id() == null || owner == null) return;
        BY_ID.put(placed.id(), new Entry(
                placed.id(),
                owner,
                placed.structureName(),
                placed.minPos(),
                placed.maxPos(),
                placed.startPos(),
                placed.rotation(),
                placed.level(),
                System.currentTimeMillis()
        ));
    }

    /** @return a entrada registrada para o id, ou {@code null} se não existir. */
    public static Entry get(UUID id) {
        if (id == null) return null;
        return BY_ID.get(id);
    }

    /** Remove o registro de um id específico. */
    public static void untrack(UUID id) {
        if (id != null) BY_ID.remove(id);
    }

    /** Remove todos os registros de um owner. */
    public static void purgePlayer(UUID owner) {
        if (owner == null) return;
        // Removes through the map's entry view, which is safe while other threads read or write.
        BY_ID.entrySet().removeIf(e -> owner.equals(e.getValue().owner()));
    }

    /** Limpa tudo. */
    public static void clear() {
        BY_ID.clear();
    }

    /**
     * Valida se o {@code placed} informado pelo cliente corresponde a uma estrutura
     * registrada, de dono igual ao jogador (ou jogador com nível de permissão 2),
     * na mesma dimensão e com o mesmo {@code startPos}/nome.
     *
     * @return {@code null} se autorizado, senão uma string com o motivo da recusa.
     */
    public static String canDestroy(ServerPlayer player, PlacedStructure placed) {
        if (player == null || placed == null || placed.id() == null) {
            return "null player/placed";
        }

        // Only ids registered through track can pass. Anything else is refused here.
        Entry e = BY_ID.get(placed.id());
        if (e == null) return "unknown placed-structure id (not tracked by server)";

        // ✅ Dono confere OU jogador tem cheats/operador (nível 2).
        if (!player.getUUID().equals(e.owner()) && !player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER)) {
            // An operator at level 2 can destroy another player's structure.
            return "not owner and no permission level 2";
        }

        // ✅ Dimensão tem que bater
        if (!player.level().dimension().equals(e.dimension())) {
            return "wrong dimension";
        }

        // ✅ Jogador tem que estar perto do centro da área
        Vec3 center = new Vec3(
                (e.minPos().getX() + e.maxPos().getX() + 1) / 2.0,
                (e.minPos().getY() + e.maxPos().getY() + 1) / 2.0,
                (e.minPos().getZ() + e.maxPos().getZ() + 1) / 2.0
        );
        // The same 64-block radius as SecurityChecks, but a separate literal, so changing one does
        // not change the other.
        double maxDistSq = 64.0 * 64.0;
        if (player.distanceToSqr(center) > maxDistSq) {
            return "too far from structure";
        }

        // ✅ Dados do placed precisam bater com o que o servidor registrou
        if (!placed.startPos().equals(e.startPos()) || !placed.structureName().equals(e.structureName())) {
            // Only the name and start position are compared with the client's data. The centre
            // above always uses the server's recorded bounds.
            return "placed data mismatch (name/startPos differ from tracked)";
        }

        return null;
    }
}
