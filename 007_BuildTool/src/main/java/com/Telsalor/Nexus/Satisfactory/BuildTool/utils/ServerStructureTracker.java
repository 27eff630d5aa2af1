package com.Telsalor.Nexus.Satisfactory.BuildTool.utils;

import com.Telsalor.Nexus.Satisfactory.BuildTool.networking.ModMessages;
import com.Telsalor.Nexus.Satisfactory.BuildTool.networking.packet.StructureCompleteS2CPacket;
import com.Telsalor.Nexus.Satisfactory.BuildTool.networking.packet.StructureRemoveS2CPacket;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Sunucu tarafında tüm yerleştirilmiş yapıları takip eden kümülatif depo.
 * <p>
 * Dünya verisiyle birlikte persist edilir; böylece sunucu yeniden başladığında
 * veya oyuncu dünyaya yeniden bağlandığında bilgiler silinmez.
 * <p>
 * Tüm kayıtlı yapılar bir oyuncuya {@link #syncAllToPlayer(ServerPlayer)} ile gönderilebilir
 * (bkz. {@link StructureCompleteS2CPacket}).
 */
public class ServerStructureTracker extends SavedData {

    /**
     * Saved-data file key. Data saved under another key is not read back.
     */
    private static final String DATA_NAME = "satisfactory_build_tool_structures";

    private static final Codec<ServerStructureTracker> CODEC = CompoundTag.CODEC.xmap(ServerStructureTracker::load, ServerStructureTracker::save);
    private static final SavedDataType<ServerStructureTracker> TYPE = new SavedDataType<>(
            Identifier.parse(DATA_NAME), ServerStructureTracker::new, CODEC);

    /** Yapı ID → PlacedStructure. */
    private final Map<UUID, PlacedStructure> structuresById = new HashMap<>();

    /** Yapı ID → yapıya ait blok pozisyonları. */
    private final Map<UUID, List<BlockPos>> structureBlocks = new HashMap<>();

    /** Pozisyon → yapı ID (korunan bloklar haritası). */
    private final Map<BlockPos, UUID> posToStructureId = new HashMap<>();

    // ── Yaşam döngüsü ────────────────────────────────────────────────────────

    public static ServerStructureTracker get(ServerLevel level) {
        // Storage belongs to the given level, so each dimension keeps its own set of structures.
        return level.getDataStorage().computeIfAbsent(TYPE);
    }

    // ── Kayıt ────────────────────────────────────────────────────────────────

    /**
     * Yeni yerleştirilmiş yapıyı takip listesine ekler ve tüm oyunculara bildirir.
     *
     * @param level  sunucu dünyası (broadcast için)
     * @param placed yerleştirilen yapı bilgisi
     * @param placedPositions yapıya ait tüm blok pozisyonları
     */
    public void registerStructure(ServerLevel level, PlacedStructure placed, Collection<BlockPos> placedPositions) {
        // Positions are copied as immutable, so a caller's mutable BlockPos cannot later change a
        // map key.
        List<BlockPos> immutablePositions = placedPositions.stream()
                .map(BlockPos::immutable)
                .toList();

        structuresById.put(placed.id(), placed);
        structureBlocks.put(placed.id(), immutablePositions);
        // Where structures overlap, the later registration takes over the shared positions.
        for (BlockPos pos : immutablePositions) {
            posToStructureId.put(pos, placed.id());
        }
        // Marks the data so it is written on the next world save.
        setDirty();

        // Tüm aktif oyunculara yeni yapıyı bildir
        for (ServerPlayer player : level.players()) {
            ModMessages.sendToPlayer(new StructureCompleteS2CPacket(placed), player);
        }
    }

    // ── Sorgu ────────────────────────────────────────────────────────────────

    /**
     * Verilen pozisyonun herhangi bir kayıtlı yapıya ait olup olmadığını döndürür.
     * Korunan bloklarda kırma/taşıma işlemleri engellenmeli.
     */
    public boolean isProtectedBlock(BlockPos pos) {
        return posToStructureId.containsKey(pos);
    }

    /**
     * Verilen pozisyonun hangi yapıya ait olduğunu döndürür; blok kaydı yoksa
     * yapıların sınır kutularına bakılır.
     */
    @Nullable
    public PlacedStructure getStructureAt(BlockPos pos) {
        // The exact block map is checked first. Otherwise the bounding boxes are scanned with
        // inclusive bounds, so air inside a box also matches. When boxes overlap, the first match
        // in HashMap order is returned.
        UUID id = posToStructureId.get(pos);
        if (id != null && structuresById.containsKey(id)) {
            return structuresById.get(id);
        }
        for (PlacedStructure s : structuresById.values()) {
            if (pos.getX() >= s.minPos().getX() && pos.getX() <= s.maxPos().getX() &&
                pos.getY() >= s.minPos().getY() && pos.getY() <= s.maxPos().getY() &&
                pos.getZ() >= s.minPos().getZ() && pos.getZ() <= s.maxPos().getZ()) {
                return s;
            }
        }
        return null;
    }

    /**
     * Belirli ID'li yapıyı döndürür.
     */
    @Nullable
    public PlacedStructure getStructureById(UUID id) {
        return structuresById.get(id);
    }

    /**
     * Yapıya ait blok pozisyonlarını döndürür.
     */
    public List<BlockPos> getBlocksForStructure(UUID id) {
        // An unknown id gives an empty list, not null.
        return structureBlocks.getOrDefault(id, Collections.emptyList());
    }

    /**
     * Yapıyı takipten siler ve tüm oyunculara bildirir.
     */
    @Nullable
    public PlacedStructure removeStructure(ServerLevel level, UUID id) {
        // Block mappings are cleared even if no structure entry exists. Saving and the remove
        // packet happen only when one did.
        PlacedStructure removed = structuresById.remove(id);
        List<BlockPos> blocks = structureBlocks.remove(id);
        if (blocks != null) {
            for (BlockPos pos : blocks) {
                posToStructureId.remove(pos, id);
            }
        }
        if (removed != null) {
            setDirty();

            for (ServerPlayer player : level.players()) {
                ModMessages.sendToPlayer(new StructureRemoveS2CPacket(id), player);
            }
        }
        return removed;
    }

    /**
     * Tüm kayıtlı yapıları bir oyuncuya gönderir (yeniden bağlanma senaryosu).
     */
    public static void syncAllToPlayer(ServerPlayer player) {
        // Sends one packet per structure, covering only the player's current level.
        ServerStructureTracker tracker = get(player.level());
        for (PlacedStructure placed : tracker.structuresById.values()) {
            ModMessages.sendToPlayer(new StructureCompleteS2CPacket(placed), player);
        }
    }

    // ── NBT Kalıcılık ────────────────────────────────────────────────────────

    @NotNull
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        ListTag list = new ListTag();
        for (PlacedStructure s : structuresById.values()) {
            CompoundTag st = new CompoundTag();
            st.store("Id", UUIDUtil.CODEC, s.id());
            st.putString("Name", s.structureName());
            st.put("MinPos", NbtUtils.writeBlockPos(s.minPos()));
            st.put("MaxPos", NbtUtils.writeBlockPos(s.maxPos()));
            st.put("StartPos", NbtUtils.writeBlockPos(s.startPos()));
            st.putFloat("Rotation", s.rotation());
            // The dimension is stored as its resource-location string and parsed back in load.
            st.putString("Dimension", s.level().identifier().toString());

            // Blokları da kaydet (persist için)
            ListTag blocksTag = new ListTag();
            for (BlockPos bp : structureBlocks.getOrDefault(s.id(), Collections.emptyList())) {
                blocksTag.add(NbtUtils.writeBlockPos(bp));
            }
            st.put("Blocks", blocksTag);
            list.add(st);
        }
        tag.put("PlacedStructures", list);
        return tag;
    }

    public static ServerStructureTracker load(CompoundTag tag) {
        ServerStructureTracker tracker = new ServerStructureTracker();
        ListTag list = tag.getListOrEmpty("PlacedStructures");
        for (int i = 0; i < list.size(); i++) {
            CompoundTag st = list.getCompoundOrEmpty(i);
            UUID id = st.read("Id", UUIDUtil.CODEC).orElseThrow();
            String name = st.getStringOr("Name", "");
            // Missing positions fall back to the origin.
            BlockPos minPos = NbtUtils.readBlockPos(st, "MinPos").orElse(BlockPos.ZERO);
            BlockPos maxPos = NbtUtils.readBlockPos(st, "MaxPos").orElse(BlockPos.ZERO);
            BlockPos startPos = NbtUtils.readBlockPos(st, "StartPos").orElse(BlockPos.ZERO);
            float rotation = st.getFloatOr("Rotation", 0.0f);
            ResourceKey<Level> dim =
                    ResourceKey.create(
                            Registries.DIMENSION,
                            Identifier.parse(st.getStringOr("Dimension", "")));

            PlacedStructure placed = new PlacedStructure(id, name, minPos, maxPos, startPos, rotation, dim);
            tracker.structuresById.put(id, placed);

            // Blokları yükle
            List<BlockPos> blocks = new ArrayList<>();
            // Entries are IntArrayTags, the form writeBlockPos writes. Arrays without exactly
            // three ints are skipped.
            ListTag blocksTag = st.getListOrEmpty("Blocks");
            for (Tag bTag : blocksTag) {
                if (bTag instanceof IntArrayTag arr && arr.getAsIntArray().length == 3) {
                    int[] a = arr.getAsIntArray();
                    BlockPos bp = new BlockPos(a[0], a[1], a[2]);
                    blocks.add(bp);
                    tracker.posToStructureId.put(bp, id);
                }
            }
            tracker.structureBlocks.put(id, blocks);
        }
        return tracker;
    }
}
