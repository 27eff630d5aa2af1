// Stand-in for Minecraft's ByteBufCodecs: the basic network codecs and collection builders.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.DecoderException;
import net.minecraft.network.FriendlyByteBuf;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.IntFunction;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    StreamCodec<ByteBuf, Integer> INT = StreamCodec.of(ByteBuf::writeInt, ByteBuf::readInt);
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(FriendlyByteBuf::writeVarInt, FriendlyByteBuf::readVarInt);
    StreamCodec<ByteBuf, Float> FLOAT = StreamCodec.of(ByteBuf::writeFloat, ByteBuf::readFloat);
    StreamCodec<ByteBuf, Double> DOUBLE = StreamCodec.of(ByteBuf::writeDouble, ByteBuf::readDouble);
    StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of(
            (buffer, value) -> FriendlyByteBuf.writeUtf(buffer, value, FriendlyByteBuf.MAX_STRING_LENGTH),
            buffer -> FriendlyByteBuf.readUtf(buffer, FriendlyByteBuf.MAX_STRING_LENGTH));
    StreamCodec<ByteBuf, byte[]> BYTE_ARRAY = StreamCodec.of((buffer, value) -> {
        FriendlyByteBuf.writeVarInt(buffer, value.length);
        buffer.writeBytes(value);
    }, buffer -> {
        byte[] value = new byte[readCount(buffer)];
        buffer.readBytes(value);
        return value;
    });
    StreamCodec<ByteBuf, long[]> LONG_ARRAY = StreamCodec.of((buffer, value) -> {
        FriendlyByteBuf.writeVarInt(buffer, value.length);
        for (long l : value) buffer.writeLong(l);
    }, buffer -> {
        long[] value = new long[readCount(buffer)];
        for (int i = 0; i < value.length; i++) value[i] = buffer.readLong();
        return value;
    });

    /**
     * Counts are capped at the bytes left, whereas Minecraft's collection and map codecs check
     * against a maxSize argument, which these builders do not take.
     */
    private static int readCount(ByteBuf buffer) {
        int count = FriendlyByteBuf.readVarInt(buffer);
        if (count < 0 || count > buffer.readableBytes()) throw new DecoderException(count + " elements exceed the " + buffer.readableBytes() + " bytes left");
        return count;
    }

    static <B extends ByteBuf, V, C extends Collection<V>> StreamCodec<B, C> collection(
            final IntFunction<C> factory, final StreamCodec<? super B, V> element) {
        return StreamCodec.of((buffer, value) -> {
            FriendlyByteBuf.writeVarInt(buffer, value.size());
            for (V v : value) element.encode(buffer, v);
        }, buffer -> {
            int count = readCount(buffer);
            C out = factory.apply(count);
            for (int i = 0; i < count; i++) out.add(element.decode(buffer));
            return out;
        });
    }

    static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return element -> collection(ArrayList::new, element);
    }

    static <B extends ByteBuf, K, V, M extends Map<K, V>> StreamCodec<B, M> map(
            final IntFunction<? extends M> factory, final StreamCodec<? super B, K> key, final StreamCodec<? super B, V> value) {
        return StreamCodec.of((buffer, map) -> {
            FriendlyByteBuf.writeVarInt(buffer, map.size());
            map.forEach((k, v) -> {
                key.encode(buffer, k);
                value.encode(buffer, v);
            });
        }, buffer -> {
            int count = readCount(buffer);
            M out = factory.apply(count);
            for (int i = 0; i < count; i++) {
                K k = key.decode(buffer);
                out.put(k, value.decode(buffer));
            }
            return out;
        });
    }
}
