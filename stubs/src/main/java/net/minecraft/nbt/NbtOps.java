// Stand-in for Minecraft's NbtOps: DynamicOps over tags (booleans as ByteTag, lists as ListTag or arrays, maps as CompoundTag).
package net.minecraft.nbt;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;
import java.util.stream.Stream;

public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    protected NbtOps() {
    }

    public Tag empty() {
        return EndTag.INSTANCE;
    }

    public Tag createNumeric(Number value) {
        return DoubleTag.valueOf(value.doubleValue());
    }

    @Override
    public Tag createByte(byte value) {
        return ByteTag.valueOf(value);
    }

    @Override
    public Tag createShort(short value) {
        return ShortTag.valueOf(value);
    }

    @Override
    public Tag createInt(int value) {
        return IntTag.valueOf(value);
    }

    @Override
    public Tag createLong(long value) {
        return LongTag.valueOf(value);
    }

    @Override
    public Tag createFloat(float value) {
        return FloatTag.valueOf(value);
    }

    @Override
    public Tag createDouble(double value) {
        return DoubleTag.valueOf(value);
    }

    @Override
    public Tag createBoolean(boolean value) {
        return ByteTag.valueOf(value);
    }

    public Tag createString(String value) {
        return StringTag.valueOf(value);
    }

    /** A non-empty list of only bytes, ints or longs becomes the matching array tag. */
    public Tag createList(Stream<Tag> values) {
        List<Tag> tags = values.toList();
        if (!tags.isEmpty() && tags.stream().allMatch(t -> t instanceof ByteTag)) {
            byte[] data = new byte[tags.size()];
            for (int i = 0; i < data.length; i++) {
                data[i] = ((ByteTag) tags.get(i)).value();
            }
            return new ByteArrayTag(data);
        }
        if (!tags.isEmpty() && tags.stream().allMatch(t -> t instanceof IntTag)) {
            return new IntArrayTag(tags.stream().mapToInt(t -> ((IntTag) t).value()).toArray());
        }
        if (!tags.isEmpty() && tags.stream().allMatch(t -> t instanceof LongTag)) {
            return new LongArrayTag(tags.stream().mapToLong(t -> ((LongTag) t).value()).toArray());
        }
        ListTag list = new ListTag();
        list.addAll(tags);
        return list;
    }

    public Tag createMap(Stream<Pair<Tag, Tag>> entries) {
        CompoundTag compound = new CompoundTag();
        entries.forEach(p -> compound.put(getStringValue(p.getFirst()).getOrThrow(IllegalArgumentException::new), p.getSecond()));
        return compound;
    }

    public DataResult<Number> getNumberValue(Tag input) {
        return input.asNumber().map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Not a number: " + input));
    }

    public DataResult<String> getStringValue(Tag input) {
        return input.asString().map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Not a string: " + input));
    }

    public DataResult<Stream<Tag>> getStream(Tag input) {
        if (input instanceof ListTag list) {
            return DataResult.success(list.stream());
        }
        if (input instanceof ByteArrayTag array) {
            byte[] data = array.getAsByteArray();
            return DataResult.success(IntStream.range(0, data.length).mapToObj(i -> ByteTag.valueOf(data[i])));
        }
        if (input instanceof IntArrayTag array) {
            return DataResult.success(Arrays.stream(array.getAsIntArray()).mapToObj(IntTag::valueOf));
        }
        if (input instanceof LongArrayTag array) {
            return DataResult.success(Arrays.stream(array.getAsLongArray()).mapToObj(LongTag::valueOf));
        }
        return DataResult.error(() -> "Not a list: " + input);
    }

    public DataResult<Stream<Pair<Tag, Tag>>> getMapValues(Tag input) {
        if (input instanceof CompoundTag compound) {
            return DataResult.success(compound.entrySet().stream()
                    .map(e -> Pair.of((Tag) StringTag.valueOf(e.getKey()), e.getValue())));
        }
        return DataResult.error(() -> "Not a map: " + input);
    }

    public <U> U convertTo(DynamicOps<U> outOps, Tag input) {
        if (outOps == this) {
            @SuppressWarnings("unchecked")
            U same = (U) input;
            return same;
        }
        return switch (input) {
            case EndTag end -> outOps.empty();
            case ByteTag t -> outOps.createByte(t.value());
            case ShortTag t -> outOps.createShort(t.value());
            case IntTag t -> outOps.createInt(t.value());
            case LongTag t -> outOps.createLong(t.value());
            case FloatTag t -> outOps.createFloat(t.value());
            case DoubleTag t -> outOps.createDouble(t.value());
            case StringTag t -> outOps.createString(t.value());
            case CompoundTag t -> outOps.createMap(t.entrySet().stream()
                    .map(e -> Pair.of(outOps.createString(e.getKey()), convertTo(outOps, e.getValue()))));
            // Array tags reach createList here one element at a time, whereas Minecraft's NbtOps
            // hands them to createByteList, createIntList and createLongList, so a target ops that
            // overrides those methods can give a different result.
            default -> outOps.createList(getStream(input).getOrThrow().map(t -> convertTo(outOps, t)));
        };
    }

    @Override
    public String toString() {
        return "NBT";
    }
}
