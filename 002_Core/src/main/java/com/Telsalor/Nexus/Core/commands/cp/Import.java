/*
 * Loads a compressed NBT schematic from the schematics folder into the player's copy session, so a
 * later paste can place it. It first rebuilds a palette of block states, then maps each relative
 * position to a state by palette index, plus optional block entity data. The size list sets the
 * area's maximum corner. A missing file or an IO failure is reported to the player and returns 0,
 * and success returns 1.
 */
package com.Telsalor.Nexus.Core.commands.cp;

import com.Telsalor.Nexus.Core.commands.CopyPaste;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Reads a schematic written by Export into the player's copied area, ready for paste. The file
 * keeps no player offset, so the area's minimum corner is pasted at the player's position.
 */
public class Import {
    public static int load(CommandContext<CommandSourceStack> context) {
        ServerPlayer player = context.getSource().getPlayer();
        // Only players have a copy session, so a source without a player, such as the console,
        // gets 0.
        if (player == null) return 0;
        String filename = StringArgumentType.getString(context, "name");
        // The same name rule and folder as Export.
        if (!filename.endsWith(".nbt")) {
            filename += ".nbt";
        }
        // A relative path, so it resolves against the server's working directory.
        Path file = Path.of("config/infinitynexuscore/schematics").resolve(filename);
        if (!Files.isRegularFile(file)) {
            player.sendSystemMessage(Component.literal("§f[§bINC§f]: §cError: Schematic §e" + filename + " §cnot found!"));
            return 0;
        }
        try {
            // unlimitedHeap puts no size cap on the read, so a large schematic still loads.
            CompoundTag schematicTag = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap());
            ListTag size = schematicTag.getListOrEmpty("size");
            ListTag paletteList = schematicTag.getListOrEmpty("palette");
            List<BlockState> palette = new ArrayList<>();
            // Keeps the file's order, because each block's "state" int is an index into this list.
            for (int i = 0; i < paletteList.size(); i++) {
                palette.add(readPaletteEntry(paletteList.getCompoundOrEmpty(i)));
            }
            Map<BlockPos, BlockState> blocks = new HashMap<>();
            Map<BlockPos, CompoundTag> blockEntities = new HashMap<>();
            ListTag blockList = schematicTag.getListOrEmpty("blocks");
            for (int i = 0; i < blockList.size(); i++) {
                CompoundTag blockTag = blockList.getCompoundOrEmpty(i);
                ListTag pos = blockTag.getListOrEmpty("pos");
                // A missing coordinate reads as 0.
                BlockPos relativePos = new BlockPos(pos.getIntOr(0, 0), pos.getIntOr(1, 0), pos.getIntOr(2, 0));
                blocks.put(relativePos, palette.get(blockTag.getIntOr("state", 0)));
                // Only entries that carry "nbt" get block entity data; every other block is placed
                // without any.
                blockTag.getCompound("nbt").ifPresent(nbt -> blockEntities.put(relativePos, nbt));
            }
            // Size counts blocks per axis and max is the last index, e.g. size [3, 2, 4] gives max
            // (2, 1, 3). A missing axis defaults to 1, so max 0 on that axis.
            BlockPos max = new BlockPos(size.getIntOr(0, 1) - 1, size.getIntOr(1, 1) - 1, size.getIntOr(2, 1) - 1);
            // Export already left out what its flags excluded, so everything in the file is kept.
            CopyPaste.playerSessions.put(player.getName().getString(), new CopiedArea(filename, BlockPos.ZERO, max, BlockPos.ZERO,
                    blocks, blockEntities, true, true, true, true));
            player.sendSystemMessage(Component.literal("§f[§bINC§f]: §aSchematic §e" + filename + " §aloaded with §e" + blocks.size()
                    + " §ablocks, use §e// paste §ato place it"));
            return 1;
        } catch (IOException e) {
            player.sendSystemMessage(Component.literal("§f[§bINC§f]: §cError loading schematic: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * The reverse of Export.createPaletteEntry: the block by its id, then each listed property
     * that the block has and whose value it knows.
     */
    private static BlockState readPaletteEntry(CompoundTag entry) {
        // An entry without a name falls back to air.
        Block block = BuiltInRegistries.BLOCK.getValue(Identifier.parse(entry.getStringOr("Name", "minecraft:air")));
        BlockState state = block.defaultBlockState();
        CompoundTag properties = entry.getCompoundOrEmpty("Properties");
        for (String key : properties.keySet()) {
            // Keys that the block does not define are skipped, so an entry written for a different
            // version of the block still loads.
            Property<?> property = block.getStateDefinition().getProperty(key);
            if (property != null) state = withValue(state, property, properties.getStringOr(key, ""));
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String value) {
        // A value the property cannot parse leaves the state unchanged. The type parameter binds T
        // so setValue accepts the parsed value.
        return property.getValue(value).map(v -> state.setValue(property, v)).orElse(state);
    }
}
