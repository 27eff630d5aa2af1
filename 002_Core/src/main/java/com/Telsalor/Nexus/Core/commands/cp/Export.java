/*
 * Writes the player's clipboard as a gzip-compressed NBT structure file under a fixed config
 * directory. save checks that a clipboard exists, adds the .nbt extension if it is missing, and
 * hands the area to createSchematicTag. That method builds a size list, a palette of distinct
 * block states, a block list pointing at palette indices, an empty entities list and the running
 * game's data version. The air and fluid filters recorded at copy time take effect here, and
 * block-entity data is written only when the block-entity flag was on.
 */
package com.Telsalor.Nexus.Core.commands.cp;

import com.Telsalor.Nexus.Core.commands.CopyPaste;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.SharedConstants;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;

public class Export {
    public static int save(CommandContext<CommandSourceStack> context) {
        ServerPlayer player = context.getSource().getPlayer();
        if (player == null) return 0;
        String filename = StringArgumentType.getString(context, "name");
        String playerName = player.getName().getString();
        CopiedArea area = CopyPaste.playerSessions.get(playerName);
        if (area == null) {
            player.sendSystemMessage(Component.literal("§f[§bINC§f]: §cError: You need to copy an area first!"));
            return 0;
        }
        // "house" becomes house.nbt, while "house.nbt" is kept unchanged.
        if (!filename.endsWith(".nbt")) {
            filename += ".nbt";
        }
        // The path is relative, so it resolves against the server's working directory.
        // createDirectories also succeeds when the folder already exists.
        Path schematicsDir = Path.of("config/infinitynexuscore/schematics");
        try {
            Files.createDirectories(schematicsDir);
            CompoundTag schematicTag = createSchematicTag(area);
            NbtIo.writeCompressed(schematicTag, schematicsDir.resolve(filename));
            player.sendSystemMessage(Component.literal("§f[§bINC§f]: §aSchematic saved successfully as §e" + filename));
            return 1;
        } catch (IOException e) {
            player.sendSystemMessage(Component.literal("§f[§bINC§f]: §cError saving schematic: " + e.getMessage()));
            return 0;
        }
    }
    private static CompoundTag createSchematicTag(CopiedArea area) {
        CompoundTag schematicTag = new CompoundTag();

        // Calcular dimensões em vez de posições absolutas
        BlockPos min = new BlockPos(
            Math.min(area.pos1.getX(), area.pos2.getX()),
            Math.min(area.pos1.getY(), area.pos2.getY()),
            Math.min(area.pos1.getZ(), area.pos2.getZ())
        );
        BlockPos max = new BlockPos(
            Math.max(area.pos1.getX(), area.pos2.getX()),
            Math.max(area.pos1.getY(), area.pos2.getY()),
            Math.max(area.pos1.getZ(), area.pos2.getZ())
        );

        // Sizes are inclusive: corners at x 4 and 10 give width 10 - 4 + 1 = 7, matching the
        // offsets 0 to 6 used as block keys.
        int width = max.getX() - min.getX() + 1;
        int height = max.getY() - min.getY() + 1;
        int length = max.getZ() - min.getZ() + 1;

        ListTag size = new ListTag();
        size.add(IntTag.valueOf(width));
        size.add(IntTag.valueOf(height));
        size.add(IntTag.valueOf(length));
        schematicTag.put("size", size);

        ListTag palette = new ListTag();
        Map<BlockState, Integer> paletteMap = new HashMap<>();
        ListTag blocks = new ListTag();
        ListTag entities = new ListTag();

        // The first pass assigns palette indices in encounter order. The index is the map size
        // before insertion, so the first distinct state gets 0 and the next new one gets 1.
        // Filtered states never enter the palette.
        for (Map.Entry<BlockPos, BlockState> entry : area.blocks.entrySet()) {
            BlockState state = entry.getValue();
            if (!area.includeAir && state.isAir()) continue;
            // The fluid flag drops only blocks that are LiquidBlock instances; other blocks
            // carrying a fluid stay in.
            if (!area.includeWater && state.getBlock() instanceof LiquidBlock) continue;
            // Add to palette if not already present
            if (!paletteMap.containsKey(state)) {
                paletteMap.put(state, paletteMap.size());
                palette.add(createPaletteEntry(state));
            }
        }

        // The second pass applies the same two filters over the same unmodified map. Every state
        // that reaches the palette lookup was therefore indexed in the first pass, and the lookup
        // never returns null.
        for (Map.Entry<BlockPos, BlockState> entry : area.blocks.entrySet()) {
            BlockPos relativePos = entry.getKey(); // já está relativo
            BlockState state = entry.getValue();
            if (!area.includeAir && state.isAir()) continue;
            if (!area.includeWater && state.getBlock() instanceof LiquidBlock) continue;
            CompoundTag blockTag = new CompoundTag();

            ListTag pos = new ListTag();
            pos.add(IntTag.valueOf(relativePos.getX()));
            pos.add(IntTag.valueOf(relativePos.getY()));
            pos.add(IntTag.valueOf(relativePos.getZ()));
            blockTag.put("pos", pos);

            int stateIndex = paletteMap.get(state);
            blockTag.putInt("state", stateIndex);

            // Only Items, TransferCooldown and id are kept from the block entity data, and
            // everything else is left out of the file.
            if (area.includeBE && area.blockEntities.containsKey(relativePos)) {
                // Reads from a copy, so the stored clipboard tag is left untouched.
                CompoundTag beTag = area.blockEntities.get(relativePos).copy();
                CompoundTag cleanBeTag = new CompoundTag();

                if (beTag.contains("Items")) {
                    cleanBeTag.put("Items", beTag.getListOrEmpty("Items"));
                }
                if (beTag.contains("TransferCooldown")) {
                    // The 0 and empty-string defaults apply only when the key exists but holds a
                    // different tag type.
                    cleanBeTag.putInt("TransferCooldown", beTag.getIntOr("TransferCooldown", 0));
                }
                if (beTag.contains("id")) {
                    cleanBeTag.putString("id", beTag.getStringOr("id", ""));
                }
                blockTag.put("nbt", cleanBeTag);
            }

            blocks.add(blockTag);
        }

        schematicTag.put("blocks", blocks);
        // Always written as an empty list; no entities are captured here.
        schematicTag.put("entities", entities);
        schematicTag.put("palette", palette);
        // Records the running game's data version next to the block states.
        schematicTag.putInt("DataVersion", SharedConstants.getCurrentVersion().dataVersion().version());
        return schematicTag;
    }
    /**
     * Name is the block's registry key, for example minecraft:oak_stairs. Properties maps each
     * state property name to its value's string form and is left out for blocks without
     * properties.
     */
    private static CompoundTag createPaletteEntry(BlockState state) {
        CompoundTag entry = new CompoundTag();
        entry.putString("Name", BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
        if (!state.getValues().isEmpty()) {
            CompoundTag properties = new CompoundTag();
            state.getValues().forEach((prop, value) -> properties.putString(prop.getName(), value.toString()));
            entry.put("Properties", properties);
        }
        return entry;
    }
}
