package com.Telsalor.Nexus.Satisfactory.BuildTool.utils;

import com.Telsalor.Nexus.Satisfactory.BuildTool.config.Config;

import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Centraliza validação server-authoritative de produção/clear de estruturas.
 *
 * Cada método retorna {@code null} se a operação é permitida OU uma string com o motivo
 * se ela deve ser negada.
 */
public final class SecurityChecks {

    /**
     * Static helpers only. Each check returns null when the action is allowed, or the first reason
     * found for refusing it.
     */
    private SecurityChecks() {}

    /** Distância máxima (em blocos) entre o jogador e o centro do build para permitir produzir/limpar. */
    public static final double MAX_INTERACT_DISTANCE = 64.0;
    /**
     * Compared against distanceToSqr so no square root is needed: 64 × 64 = 4096.
     */
    public static final double MAX_INTERACT_DISTANCE_SQ = MAX_INTERACT_DISTANCE * MAX_INTERACT_DISTANCE;

    /** IDs de bloco que nunca podem aparecer no pattern de estruturas revalidadas. */
    public static final Set<String> DENIED_BLOCKS = Set.of(
            "minecraft:command_block",
            "minecraft:chain_command_block",
            "minecraft:repeating_command_block",
            "minecraft:command_block_minecart",
            "minecraft:jigsaw",
            "minecraft:structure_block",
            "minecraft:structure_void",
            "minecraft:bedrock",
            "minecraft:barrier",
            "minecraft:light",
            "minecraft:end_portal",
            "minecraft:end_portal_frame",
            "minecraft:end_gateway",
            "minecraft:nether_portal",
            "minecraft:spawner",
            "minecraft:trial_spawner",
            "minecraft:vault",
            "minecraft:dragon_egg",
            "minecraft:reinforced_deepslate",
            "minecraft:budding_amethyst",
            "minecraft:powder_snow_cauldron",
            "minecraft:farmland"
    );

    /** Remove as propriedades de estado ({@code [prop=val]}) de uma string de bloco. */
    public static String stripBlockId(String blockString) {
        // Null becomes an empty id, which isValidBlockId rejects.
        if (blockString == null) return "";
        String s = blockString.trim();
        // Strips state properties, so "minecraft:oak_stairs[facing=north]" becomes
        // "minecraft:oak_stairs". Lower-casing makes upper-case spellings of a denied id still
        // match.
        int i = s.indexOf('[');
        if (i >= 0) s = s.substring(0, i);
        return s.trim().toLowerCase(Locale.ROOT);
    }

    public static boolean isDeniedBlock(String blockString) {
        // Matched on the stripped id, so adding block-state properties does not change the
        // outcome.
        String id = stripBlockId(blockString);
        Identifier parsed = Identifier.tryParse(id);
        return DENIED_BLOCKS.contains(id) || (parsed != null && DENIED_BLOCKS.contains(parsed.toString()));
    }

    public static boolean isValidBlockId(String blockString) {
        String id = stripBlockId(blockString);
        if (id.isEmpty() || id.equals(" ")) return false;
        // tryParse yields null on a malformed id instead of throwing.
        return Identifier.tryParse(id) != null;
    }

    /**
     * Valida posição/jogador/mundo para qualquer ação de produção.
     * Checa: spectator, rotação finita, world bounds, world border, distância,
     * mayInteract (proteção de spawn).
     */
    public static String checkPosition(ServerPlayer player, ServerLevel level, BlockPos pos, float rotationY) {
        // Checks run in a fixed order, and only the first failure is reported.
        if (player == null || level == null || pos == null) return "null player/level/pos";
        if (player.isSpectator()) return "spectator cannot build";
        // Rejects NaN and infinite yaw before anything uses it.
        if (!Float.isFinite(rotationY)) return "non-finite rotation";
        // Build-height limits come first, then the world border, then distance, and finally spawn
        // protection through mayInteract.
        if (!level.isInWorldBounds(pos)) return "position out of world bounds";
        if (!level.getWorldBorder().isWithinBounds(pos)) return "position outside world border";
        // Only the anchor block's centre is measured, not the structure's far corners.
        Vec3 center = Vec3.atCenterOf(pos);
        if (player.distanceToSqr(center) > MAX_INTERACT_DISTANCE_SQ) return "position too far";
        if (!level.mayInteract(player, pos)) return "mayInteract denied (spawn protection?)";
        return null;
    }

    /**
     * Valida dimensões da estrutura antes de produzir.
     * Rejeita estruturas acima dos limites de config.
     */
    public static String checkStructureSize(StructureLoader.StructureData structure) {
        if (structure == null) return "null structure";
        int w = structure.getWidth();
        int h = structure.getHeight();
        int l = structure.getLength();
        // Zero or negative sizes are refused before the limits, so the volume below is never zero
        // or negative.
        if (w <= 0 || h <= 0 || l <= 0) return "degenerate dimensions";
        if (w > Config.max_structure_size || h > Config.max_structure_size || l > Config.max_structure_size) {
            return "dimension exceeds max_structure_size (" + Config.max_structure_size + ")";
        }
        // Multiplying as long keeps large configured limits from overflowing int. For example,
        // 2000 × 2000 × 2000 = 8,000,000,000.
        long vol = (long) w * h * l;
        if (vol > Config.max_structure_volume) {
            return "volume " + vol + " exceeds max_structure_volume (" + Config.max_structure_volume + ")";
        }
        return null;
    }

    /**
     * Revalida a estrutura no lado do servidor: cada bloco do pattern deve ser vazio/espaço
     * ou um ID válido e não-negado.
     */
    public static String checkPatternAllowed(StructureLoader.StructureData structure) {
        if (structure == null) return "null structure";
        List<List<List<String>>> pattern = structure.getPattern();
        if (pattern == null) return "null pattern";
        // Null layers and rows are skipped. Null, empty and " " cells count as empty space. The
        // scan stops at the first bad cell.
        for (List<List<String>> layer : pattern) {
            if (layer == null) continue;
            for (List<String> row : layer) {
                if (row == null) continue;
                for (String s : row) {
                    if (s == null || s.equals(" ") || s.isEmpty()) continue;
                    // Validity is tested before the deny list, so a malformed id reports as
                    // invalid rather than denied.
                    if (!isValidBlockId(s)) return "invalid block id: " + s;
                    if (isDeniedBlock(s)) return "denied block in pattern: " + stripBlockId(s);
                }
            }
        }
        return null;
    }

    /** Valida um pedido completo de produção. */
    public static String checkPlacement(ServerPlayer player, StructureLoader.StructureData structure,
                                        BlockPos pos, float rotationY) {
        String e = checkPosition(player, player.level(), pos, rotationY);
        if (e != null) return e;
        e = checkStructureSize(structure);
        if (e != null) return e;
        // Every block of the rotated box, not only the anchor, must be open to the player.
        Direction facing = PlaceStructure.getDirectionFromYaw(rotationY);
        BlockPos far = pos.offset(PlaceStructure.getStructureSizeInDirection(structure, facing, Direction.EAST) - 1,
                structure.getHeight() - 1, PlaceStructure.getStructureSizeInDirection(structure, facing, Direction.SOUTH) - 1);
        for (BlockPos p : BlockPos.betweenClosed(pos, far)) {
            if (!player.level().mayInteract(player, p)) return "mayInteract denied (spawn protection?)";
        }
        // Estruturas do próprio jogo/servidor passam; estruturas do cliente (clipboard) são revalidadas.
        if (structure != null && !structure.isServerStructure()) {
            e = checkPatternAllowed(structure);
            if (e != null) return e;
        }
        return null;
    }

    /** Valida um pedido de clear. */
    public static String checkClear(ServerPlayer player, BlockPos minPos, BlockPos maxPos) {
        if (player == null || minPos == null || maxPos == null) return "null player/min/max";
        // The config switch is checked before any geometry.
        if (!Config.enable_clear_mode) return "clear mode disabled";
        if (player.isSpectator()) return "spectator cannot clear";
        ServerLevel level = player.level();
        // abs plus one makes the corner order irrelevant and the bounds inclusive. x from 0 to 4
        // gives dx = 5.
        int dx = Math.abs(maxPos.getX() - minPos.getX()) + 1;
        int dy = Math.abs(maxPos.getY() - minPos.getY()) + 1;
        int dz = Math.abs(maxPos.getZ() - minPos.getZ()) + 1;
        if (dx > Config.max_structure_size || dy > Config.max_structure_size || dz > Config.max_structure_size) {
            return "clear dimension exceeds max_structure_size";
        }
        long vol = (long) dx * dy * dz;
        if (vol > Config.max_structure_volume) {
            return "clear volume " + vol + " exceeds max_structure_volume (" + Config.max_structure_volume + ")";
        }
        // The two corners are tested for bounds and border; mayInteract is tested on every block of the box.
        if (!level.isInWorldBounds(minPos) || !level.isInWorldBounds(maxPos)) return "clear out of world bounds";
        if (!level.getWorldBorder().isWithinBounds(minPos) || !level.getWorldBorder().isWithinBounds(maxPos)) {
            return "clear outside world border";
        }
        // The +1 reaches the far face of the inclusive box. x from 0 to 4 gives a centre x of
        // (0+4+1)/2 = 2.5.
        Vec3 center = new Vec3(
                (minPos.getX() + maxPos.getX() + 1) / 2.0,
                (minPos.getY() + maxPos.getY() + 1) / 2.0,
                (minPos.getZ() + maxPos.getZ() + 1) / 2.0
        );
        if (player.distanceToSqr(center) > MAX_INTERACT_DISTANCE_SQ) return "clear area too far";
        for (BlockPos p : BlockPos.betweenClosed(minPos, maxPos)) {
            if (!level.mayInteract(player, p)) {
                return "mayInteract denied";
            }
        }
        return null;
    }

    /** Clamp de quantidade em lote (zoop/batch) respeitando {@code Config.max_zoop_count}. */
    public static int clampZoop(int zoop) {
        // A configured maximum below 1 is treated as 1. The result is always between 1 and max:
        // zoop 0 gives 1, and zoop 50 with max 10 gives 10.
        int max = Config.max_zoop_count;
        if (max < 1) max = 1;
        return Math.max(1, Math.min(zoop, max));
    }
}
