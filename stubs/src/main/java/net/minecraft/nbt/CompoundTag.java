// Stand-in for Minecraft's CompoundTag: a map of named tags, with the 26.1 Optional getters.
package net.minecraft.nbt;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

public final class CompoundTag implements Tag {
    /** Any format in and out: the tag is carried over through NbtOps. */
    public static final Codec<CompoundTag> CODEC = new Codec<>() {
        public <T> DataResult<T> encode(CompoundTag input, DynamicOps<T> ops, T prefix) {
            T value = NbtOps.INSTANCE.convertTo(ops, input.copy());
            if (Objects.equals(prefix, ops.empty())) {
                return DataResult.success(value);
            }
            return ops.getMapValues(value).flatMap(entries -> {
                Map<T, T> map = new LinkedHashMap<>();
                entries.forEach(p -> map.put(p.getFirst(), p.getSecond()));
                return ops.mergeToMap(prefix, map);
            });
        }

        public <T> DataResult<Pair<CompoundTag, T>> decode(DynamicOps<T> ops, T input) {
            Tag tag = ops.convertTo(NbtOps.INSTANCE, input);
            if (tag instanceof CompoundTag compound) {
                return DataResult.success(Pair.of(tag == input ? compound.copy() : compound, ops.empty()));
            }
            return DataResult.error(() -> "Not a compound tag: " + tag);
        }

        @Override
        public String toString() {
            return "CompoundTag";
        }
    };

    private static final Pattern SIMPLE_KEY = Pattern.compile("[A-Za-z0-9._+-]+");

    /**
     * Keeps insertion order for keySet, entrySet and write, while Minecraft backs a compound with
     * a HashMap, whose order is unspecified.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public byte getId() {
        return TAG_COMPOUND;
    }

    public Set<String> keySet() {
        return tags.keySet();
    }

    public Set<Map.Entry<String, Tag>> entrySet() {
        return tags.entrySet();
    }

    public int size() {
        return tags.size();
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public Tag get(String key) {
        return tags.get(key);
    }

    public Tag put(String key, Tag value) {
        if (value == null) {
            throw new IllegalArgumentException("Invalid null NBT value with key " + key);
        }
        return tags.put(key, value);
    }

    public Tag remove(String key) {
        return tags.remove(key);
    }

    public void putByte(String key, byte value) {
        put(key, ByteTag.valueOf(value));
    }

    public void putShort(String key, short value) {
        put(key, ShortTag.valueOf(value));
    }

    public void putInt(String key, int value) {
        put(key, IntTag.valueOf(value));
    }

    public void putLong(String key, long value) {
        put(key, LongTag.valueOf(value));
    }

    public void putFloat(String key, float value) {
        put(key, FloatTag.valueOf(value));
    }

    public void putDouble(String key, double value) {
        put(key, DoubleTag.valueOf(value));
    }

    public void putBoolean(String key, boolean value) {
        put(key, ByteTag.valueOf(value));
    }

    public void putString(String key, String value) {
        put(key, StringTag.valueOf(value));
    }

    public void putIntArray(String key, int[] value) {
        put(key, new IntArrayTag(value));
    }

    private Optional<Number> number(String key) {
        return Optional.ofNullable(tags.get(key)).flatMap(Tag::asNumber);
    }

    public Optional<Byte> getByte(String key) {
        return number(key).map(Number::byteValue);
    }

    public Optional<Short> getShort(String key) {
        return number(key).map(Number::shortValue);
    }

    public Optional<Integer> getInt(String key) {
        return number(key).map(Number::intValue);
    }

    public Optional<Long> getLong(String key) {
        return number(key).map(Number::longValue);
    }

    public Optional<Float> getFloat(String key) {
        return number(key).map(Number::floatValue);
    }

    public Optional<Double> getDouble(String key) {
        return number(key).map(Number::doubleValue);
    }

    public Optional<Boolean> getBoolean(String key) {
        return number(key).map(n -> n.byteValue() != 0);
    }

    public Optional<String> getString(String key) {
        return Optional.ofNullable(tags.get(key)).flatMap(Tag::asString);
    }

    public Optional<CompoundTag> getCompound(String key) {
        return Optional.ofNullable(tags.get(key)).flatMap(Tag::asCompound);
    }

    public Optional<ListTag> getList(String key) {
        return Optional.ofNullable(tags.get(key)).flatMap(Tag::asList);
    }

    public Optional<int[]> getIntArray(String key) {
        return tags.get(key) instanceof IntArrayTag array ? Optional.of(array.getAsIntArray()) : Optional.empty();
    }

    public int getIntOr(String key, int defaultValue) {
        return getInt(key).orElse(defaultValue);
    }

    public long getLongOr(String key, long defaultValue) {
        return getLong(key).orElse(defaultValue);
    }

    public float getFloatOr(String key, float defaultValue) {
        return getFloat(key).orElse(defaultValue);
    }

    public double getDoubleOr(String key, double defaultValue) {
        return getDouble(key).orElse(defaultValue);
    }

    public boolean getBooleanOr(String key, boolean defaultValue) {
        return getBoolean(key).orElse(defaultValue);
    }

    public String getStringOr(String key, String defaultValue) {
        return getString(key).orElse(defaultValue);
    }

    /** A new empty tag when absent; it is not added to this one. */
    public CompoundTag getCompoundOrEmpty(String key) {
        return getCompound(key).orElseGet(CompoundTag::new);
    }

    public ListTag getListOrEmpty(String key) {
        return getList(key).orElseGet(ListTag::new);
    }

    /** Stores a value written by a codec, e.g. a UUID with UUIDUtil.CODEC. */
    public <T> void store(String key, Codec<T> codec, T value) {
        put(key, codec.encodeStart(NbtOps.INSTANCE, value).getOrThrow());
    }

    /** Empty when absent or when the codec cannot read the value. */
    public <T> Optional<T> read(String key, Codec<T> codec) {
        Tag tag = tags.get(key);
        return tag == null ? Optional.empty() : codec.parse(NbtOps.INSTANCE, tag).result();
    }

    @Override
    public Optional<CompoundTag> asCompound() {
        return Optional.of(this);
    }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, value) -> copy.tags.put(key, value.copy()));
        return copy;
    }

    /** Copies the other tag's entries in; nested compounds are merged rather than replaced. */
    public CompoundTag merge(CompoundTag other) {
        for (Map.Entry<String, Tag> e : other.tags.entrySet()) {
            if (e.getValue() instanceof CompoundTag from && tags.get(e.getKey()) instanceof CompoundTag into) {
                into.merge(from);
            } else {
                put(e.getKey(), e.getValue().copy());
            }
        }
        return this;
    }

    public void write(DataOutput output) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            output.writeByte(e.getValue().getId());
            output.writeUTF(e.getKey());
            e.getValue().write(output);
        }
        output.writeByte(TAG_END);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag other && tags.equals(other.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("{");
        for (String key : new TreeSet<>(tags.keySet())) {
            out.append(out.length() == 1 ? "" : ",");
            out.append(SIMPLE_KEY.matcher(key).matches() ? key : StringTag.quoteAndEscape(key));
            out.append(':').append(tags.get(key));
        }
        return out.append('}').toString();
    }
}
