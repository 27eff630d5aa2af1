// Stand-in for Minecraft's DimensionDataStorage: saved data read from and written to <world>/<dimension>/data.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class DimensionDataStorage {
    private final Path dataFolder;
    private final Map<SavedDataType<?>, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Path dataFolder) {
        this.dataFolder = dataFolder;
    }

    private Path file(SavedDataType<?> type) {
        return dataFolder.resolve(type.id().getNamespace() + "_" + type.id().getPath().replace('/', '_') + ".dat");
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        T data = (T) cache.get(type);
        if (data == null) {
            data = read(type);
            if (data == null) {
                data = type.constructor().get();
                data.setDirty();
            }
            cache.put(type, data);
        }
        return data;
    }

    private <T extends SavedData> T read(SavedDataType<T> type) {
        Path file = file(type);
        if (!Files.exists(file)) return null;
        // Any read or decode failure throws here, where Minecraft logs it and treats the data as
        // absent.
        try {
            CompoundTag tag = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap());
            return type.codec().parse(NbtOps.INSTANCE, tag.getCompoundOrEmpty("data")).getOrThrow();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Writes every dirty entry and marks it clean. */
    public void saveAndJoin() {
        cache.forEach((type, data) -> {
            if (!data.isDirty()) return;
            write(type, data);
            data.setDirty(false);
        });
    }

    @SuppressWarnings("unchecked")
    private <T extends SavedData> void write(SavedDataType<T> type, SavedData data) {
        CompoundTag tag = new CompoundTag();
        // Unlike Minecraft, no data version is stored and no upgrade runs on read.
        tag.put("data", type.codec().encodeStart(NbtOps.INSTANCE, (T) data).getOrThrow());
        try {
            Files.createDirectories(dataFolder);
            NbtIo.writeCompressed(tag, file(type));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
