// Stand-in for DataFixerUpper's Codec: an encoder and decoder pair, with the primitives and combinators this project calls.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;

public interface Codec<A> extends Encoder<A>, Decoder<A> {

    Codec<Boolean> BOOL = primitive("Bool", DynamicOps::createBoolean, DynamicOps::getBooleanValue);
    Codec<Integer> INT = primitive("Int", DynamicOps::createInt, (ops, t) -> ops.getNumberValue(t).map(Number::intValue));
    Codec<Long> LONG = primitive("Long", DynamicOps::createLong, (ops, t) -> ops.getNumberValue(t).map(Number::longValue));
    Codec<Float> FLOAT = primitive("Float", DynamicOps::createFloat, (ops, t) -> ops.getNumberValue(t).map(Number::floatValue));
    Codec<Double> DOUBLE = primitive("Double", DynamicOps::createDouble, (ops, t) -> ops.getNumberValue(t).map(Number::doubleValue));
    Codec<String> STRING = primitive("String", DynamicOps::createString, DynamicOps::getStringValue);

    static <A> Codec<A> of(Encoder<A> encoder, Decoder<A> decoder) {
        return new Codec<>() {
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                return encoder.encode(input, ops, prefix);
            }

            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return decoder.decode(ops, input);
            }

            @Override
            public String toString() {
                return "Codec[" + encoder + " " + decoder + "]";
            }
        };
    }

    static <E> Codec<List<E>> list(Codec<E> element) {
        return new Codec<>() {
            public <T> DataResult<T> encode(List<E> input, DynamicOps<T> ops, T prefix) {
                List<T> values = new ArrayList<>();
                List<String> errors = new ArrayList<>();
                for (E e : input) {
                    DataResult<T> r = element.encodeStart(ops, e);
                    r.resultOrPartial(errors::add).ifPresent(values::add);
                }
                DataResult<T> merged = ops.mergeToList(prefix, values);
                return errors.isEmpty() ? merged : failed(errors, merged.resultOrPartial().orElse(null));
            }

            public <T> DataResult<Pair<List<E>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getStream(input).flatMap(stream -> {
                    List<E> values = new ArrayList<>();
                    List<String> errors = new ArrayList<>();
                    stream.forEach(t -> element.parse(ops, t).resultOrPartial(errors::add).ifPresent(values::add));
                    // The leftover here is always ops.empty(). DataFixerUpper's list codec instead
                    // returns, as the leftover, a list of the elements that failed to decode.
                    Pair<List<E>, T> result = Pair.of(Collections.unmodifiableList(values), ops.empty());
                    return errors.isEmpty() ? DataResult.success(result) : failed(errors, result);
                });
            }

            @Override
            public String toString() {
                return "ListCodec[" + element + "]";
            }
        };
    }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> elementCodec) {
        return new Codec<>() {
            public <T> DataResult<T> encode(Map<K, V> input, DynamicOps<T> ops, T prefix) {
                RecordBuilder<T> builder = ops.mapBuilder();
                input.forEach((k, v) -> builder.add(keyCodec.encodeStart(ops, k), elementCodec.encodeStart(ops, v)));
                return builder.build(prefix);
            }

            public <T> DataResult<Pair<Map<K, V>, T>> decode(DynamicOps<T> ops, T input) {
                return ops.getMap(input).flatMap(map -> {
                    Map<K, V> values = new LinkedHashMap<>();
                    List<String> errors = new ArrayList<>();
                    map.entries().forEach(p -> {
                        Optional<K> k = keyCodec.parse(ops, p.getFirst()).resultOrPartial(errors::add);
                        Optional<V> v = elementCodec.parse(ops, p.getSecond()).resultOrPartial(errors::add);
                        if (k.isPresent() && v.isPresent()) {
                            values.put(k.get(), v.get());
                        }
                    });
                    Pair<Map<K, V>, T> result = Pair.of(Collections.unmodifiableMap(values), input);
                    return errors.isEmpty() ? DataResult.success(result) : failed(errors, result);
                });
            }

            @Override
            public String toString() {
                return "UnboundedMapCodec[" + keyCodec + " -> " + elementCodec + "]";
            }
        };
    }

    default Codec<List<A>> listOf() {
        return list(this);
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to,
                                      Function<? super S, ? extends A> from) {
        return flatXmap(to, s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to,
                                  Function<? super S, ? extends DataResult<? extends A>> from) {
        Codec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<T> encode(S input, DynamicOps<T> ops, T prefix) {
                return from.apply(input).<A>map(a -> a).flatMap(a -> self.encode(a, ops, prefix));
            }

            public <T> DataResult<Pair<S, T>> decode(DynamicOps<T> ops, T input) {
                return self.decode(ops, input).flatMap(p -> to.apply(p.getFirst()).<S>map(s -> s).map(s -> Pair.of(s, p.getSecond())));
            }

            @Override
            public String toString() {
                return self + "[xmapped]";
            }
        };
    }

    default Codec<A> validate(Function<A, DataResult<A>> check) {
        return flatXmap(check, check);
    }

    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            public <T> DataResult<A> decode(DynamicOps<T> ops, MapLike<T> input) {
                T value = input.get(name);
                if (value == null) {
                    return DataResult.error(() -> "No key " + name + " in " + input);
                }
                return self.parse(ops, value).mapError(e -> name + ": " + e);
            }

            public <T> RecordBuilder<T> encode(A input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                return prefix.add(name, self.encodeStart(ops, input));
            }

            @Override
            public String toString() {
                return "Field[" + name + ": " + self + "]";
            }
        };
    }

    /** Absent gives empty; a present value that does not decode is an error. */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, MapLike<T> input) {
                T value = input.get(name);
                if (value == null) {
                    return DataResult.success(Optional.empty());
                }
                return self.parse(ops, value).map(Optional::of).mapError(e -> name + ": " + e);
            }

            public <T> RecordBuilder<T> encode(Optional<A> input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                return input.isPresent() ? prefix.add(name, self.encodeStart(ops, input.get())) : prefix;
            }

            @Override
            public String toString() {
                return "OptionalField[" + name + ": " + self + "]";
            }
        };
    }

    /** Absent reads as the default; the default is not written. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(
                o -> o.orElse(defaultValue),
                a -> a.equals(defaultValue) ? Optional.empty() : Optional.of(a));
    }

    private static <A> Codec<A> primitive(String name, BiFunction<DynamicOps<Object>, A, Object> create,
                                          BiFunction<DynamicOps<Object>, Object, DataResult<A>> read) {
        return new Codec<>() {
            @SuppressWarnings("unchecked")
            public <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix) {
                DynamicOps<Object> o = (DynamicOps<Object>) ops;
                return ops.mergeToPrimitive(prefix, (T) create.apply(o, input));
            }

            @SuppressWarnings("unchecked")
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
                return read.apply((DynamicOps<Object>) ops, input).map(a -> Pair.of(a, ops.empty()));
            }

            @Override
            public String toString() {
                return name;
            }
        };
    }

    private static <R> DataResult<R> failed(List<String> errors, R partial) {
        String message = String.join("; ", errors);
        return DataResult.error(() -> message, partial);
    }
}
