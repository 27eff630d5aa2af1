/*
 * Keeps the list of lit mossy portals, each a dimension, base corner and orientation, as saved
 * data in the overworld's data storage so it persists with the world. The codec turns the stored
 * compound tag into entries and back. addPortal and removePortal change the list and mark it dirty
 * for saving. findContaining and validateAll combine the list with the frame geometry in
 * MossyPortal.
 */
package com.Telsalor.Nexus.MiningDimension.portal;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class PortalSavedData extends SavedData {

    private static final String KEY = "infinity_mining_portals";

    /**
     * Loading and saving go through a CompoundTag via load and save; TYPE also supplies the
     * no-argument constructor used when no portals are stored yet.
     */
    public static final Codec<PortalSavedData> CODEC = CompoundTag.CODEC.xmap(PortalSavedData::load, PortalSavedData::save);
    public static final SavedDataType<PortalSavedData> TYPE = new SavedDataType<>(
            Identifier.parse(KEY), PortalSavedData::new, CODEC);

    private final List<PortalEntry> portals = new ArrayList<>();

    public static class PortalEntry {
        public final ResourceKey<Level> dim;
        public final BlockPos base;
        public final boolean alongX;

        public PortalEntry(ResourceKey<Level> dim, BlockPos base, boolean alongX) {
            this.dim = dim;
            // immutable() keeps a mutable position passed in from changing this entry later.
            this.base = base.immutable();
            this.alongX = alongX;
        }

        CompoundTag toTag() {
            CompoundTag t = new CompoundTag();
            t.putString("dim", dim.identifier().toString());
            t.putInt("x", base.getX());
            t.putInt("y", base.getY());
            t.putInt("z", base.getZ());
            t.putBoolean("alongX", alongX);
            return t;
        }

        /**
         * Returns null when dim or any coordinate is missing or the identifier fails to parse; a
         * missing alongX defaults to false.
         */
        static PortalEntry fromTag(CompoundTag t) {
            try {
                ResourceKey<Level> dim = ResourceKey.create(
                        Registries.DIMENSION,
                        Identifier.parse(t.getString("dim").orElseThrow()));
                BlockPos base = new BlockPos(
                        t.getInt("x").orElseThrow(),
                        t.getInt("y").orElseThrow(),
                        t.getInt("z").orElseThrow());
                return new PortalEntry(dim, base, t.getBoolean("alongX").orElse(false));
            } catch (Exception e) {
                return null;
            }
        }
    }

    public static PortalSavedData load(CompoundTag tag) {
        PortalSavedData data = new PortalSavedData();
        ListTag list = tag.getList("portals").orElseGet(ListTag::new);
        for (int i = 0; i < list.size(); i++) {
            // A null from fromTag makes the Optional empty, so malformed entries are dropped
            // silently on load.
            list.getCompound(i).map(PortalEntry::fromTag).ifPresent(data.portals::add);
        }
        return data;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        ListTag list = new ListTag();
        for (PortalEntry e : portals) {
            list.add(e.toTag());
        }
        tag.put("portals", list);
        return tag;
    }

    /**
     * Throws IllegalStateException before the overworld exists, which several callers catch to
     * skip their work.
     */
    public static PortalSavedData get(MinecraftServer server) {
        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        if (overworld == null) {
            throw new IllegalStateException("Overworld not loaded yet");
        }
        return overworld.getDataStorage().computeIfAbsent(TYPE);
    }

    /**
     * Returns a copy, so callers can iterate it while entries are removed and cannot change the
     * stored list.
     */
    public List<PortalEntry> getPortals() {
        return new ArrayList<>(portals);
    }

    public int size() {
        return portals.size();
    }

    public boolean addPortal(ResourceKey<Level> dim, BlockPos base, boolean alongX) {
        for (PortalEntry e : portals) {
            // Rejects a base within Manhattan distance 3 of one already stored in the same
            // dimension; e.g. with (0,64,0) stored, (1,64,2) at distance 3 is rejected and
            // (2,64,2) at distance 4 is added.
            if (e.dim.equals(dim) && e.base.distManhattan(base) < 4) return false;
        }
        portals.add(new PortalEntry(dim, base, alongX));
        setDirty();
        return true;
    }

    public boolean removePortal(ResourceKey<Level> dim, BlockPos base) {
        // Only an entry with exactly this dimension and base is removed.
        boolean removed = portals.removeIf(e -> e.dim.equals(dim) && e.base.equals(base));
        if (removed) setDirty();
        return removed;
    }

    public PortalEntry findContaining(ServerLevel level, BlockPos feet) {
        ResourceKey<Level> dim = level.dimension();
        // Check both the feet and head cells against each portal interior.
        BlockPos[] centers = { feet, feet.above() };
        // Returns the first entry in list order whose interior holds the feet or head cell, or
        // null.
        for (PortalEntry e : portals) {
            if (!e.dim.equals(dim)) continue;
            for (BlockPos c : centers) {
                if (MossyPortal.isInsideInterior(c, e.base, e.alongX)) return e;
            }
        }
        return null;
    }

    /**
     * Returns how many entries were removed; each removal also clears that frame's light blocks.
     */
    public int validateAll(MinecraftServer server) {
        int removed = 0;
        Iterator<PortalEntry> it = portals.iterator();
        while (it.hasNext()) {
            PortalEntry e = it.next();
            ServerLevel level = server.getLevel(e.dim);
            // Entries in unloaded levels or chunks are kept, since their frames cannot be checked.
            if (level == null || !level.isLoaded(e.base)) continue;
            if (!MossyPortal.isValidPortalAt(level, e.base, e.alongX)) {
                it.remove();
                removed++;
                MossyPortal.clearLights(level, e.base, e.alongX);
            }
        }
        if (removed > 0) setDirty();
        return removed;
    }
}
