// Stand-in for DataFixerUpper's Codec: not the real Codec.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.datafixers.util.Either;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

/** Reads a value from JSON and writes it back. */
public interface Codec<A> {
    DataResult<A> parse(JsonElement json);

    DataResult<JsonElement> encodeStart(A value);

    Codec<String> STRING = new Codec<>() {
        public DataResult<String> parse(JsonElement json) {
            if (json instanceof JsonPrimitive p && p.isString()) return DataResult.success(p.getAsString());
            return notA("a string", json);
        }

        public DataResult<JsonElement> encodeStart(String value) {
            return DataResult.success(new JsonPrimitive(value));
        }
    };

    Codec<Integer> INT = new Codec<>() {
        public DataResult<Integer> parse(JsonElement json) {
            if (json instanceof JsonPrimitive p && p.isNumber()) {
                try {
                    // Fractions and numbers outside int range fail in this stub. DataFixerUpper's
                    // INT codec reads any JSON number through Number.intValue, so there 1.5
                    // decodes as 1 and no error is raised.
                    return DataResult.success(p.getAsBigDecimal().intValueExact());
                } catch (ArithmeticException | NumberFormatException e) {
                    // a fraction or out of int range: falls through to the error below
                }
            }
            return notA("an int", json);
        }

        public DataResult<JsonElement> encodeStart(Integer value) {
            return DataResult.success(new JsonPrimitive(value));
        }
    };

    Codec<Boolean> BOOL = new Codec<>() {
        public DataResult<Boolean> parse(JsonElement json) {
            if (json instanceof JsonPrimitive p && p.isBoolean()) return DataResult.success(p.getAsBoolean());
            return notA("a boolean", json);
        }

        public DataResult<JsonElement> encodeStart(Boolean value) {
            return DataResult.success(new JsonPrimitive(value));
        }
    };

    Codec<Float> FLOAT = new Codec<>() {
        public DataResult<Float> parse(JsonElement json) {
            if (json instanceof JsonPrimitive p && p.isNumber()) {
                try {
                    return DataResult.success(p.getAsFloat());
                } catch (NumberFormatException e) {
                    // a malformed lazily parsed number: falls through to the error below
                }
            }
            return notA("a number", json);
        }

        public DataResult<JsonElement> encodeStart(Float value) {
            return DataResult.success(new JsonPrimitive(value));
        }
    };

    /** A codec that refers to itself: {@code wrapped} gets the finished codec as its argument. */
    static <A> Codec<A> recursive(String name, Function<Codec<A>, Codec<A>> wrapped) {
        return new Codec<>() {
            private final Codec<A> inner = wrapped.apply(this);

            public DataResult<A> parse(JsonElement json) {
                return inner.parse(json);
            }

            public DataResult<JsonElement> encodeStart(A value) {
                return inner.encodeStart(value);
            }
        };
    }

    /** Tries {@code first}, then {@code second}; fails with both messages when neither fits. */
    static <F, S> Codec<Either<F, S>> either(Codec<F> first, Codec<S> second) {
        return new Codec<>() {
            public DataResult<Either<F, S>> parse(JsonElement json) {
                DataResult<F> left = first.parse(json);
                if (left.isSuccess()) return left.map(Either::left);
                DataResult<S> right = second.parse(json);
                if (right.isSuccess()) return right.map(Either::right);
                return DataResult.error(() -> left.message().orElse("") + "; " + right.message().orElse(""));
            }

            public DataResult<JsonElement> encodeStart(Either<F, S> value) {
                return value.map(first::encodeStart, second::encodeStart);
            }
        };
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        Codec<A> self = this;
        return new Codec<>() {
            public DataResult<S> parse(JsonElement json) {
                return self.parse(json).map(to);
            }

            public DataResult<JsonElement> encodeStart(S value) {
                return self.encodeStart(from.apply(value));
            }
        };
    }

    /** A JSON object read as a map, each key decoded with the key codec; fails if any entry fails. */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return new Codec<>() {
            public DataResult<Map<K, V>> parse(JsonElement json) {
                if (!(json instanceof JsonObject object)) return notA("a JSON object", json);
                Map<K, V> values = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                    DataResult<K> key = keyCodec.parse(new JsonPrimitive(entry.getKey()));
                    // The first bad entry fails the whole map, and no partial value is returned.
                    // DataFixerUpper's map codec goes on through the other entries and gives an
                    // error that still carries the entries that did decode.
                    if (!key.isSuccess()) return failed(key);
                    DataResult<V> value = valueCodec.parse(entry.getValue());
                    if (!value.isSuccess()) return failed(value);
                    values.put(key.getOrThrow(), value.getOrThrow());
                }
                return DataResult.success(Collections.unmodifiableMap(values));
            }

            public DataResult<JsonElement> encodeStart(Map<K, V> values) {
                JsonObject object = new JsonObject();
                for (Map.Entry<K, V> entry : values.entrySet()) {
                    DataResult<JsonElement> key = keyCodec.encodeStart(entry.getKey());
                    if (!key.isSuccess()) return key;
                    DataResult<JsonElement> value = valueCodec.encodeStart(entry.getValue());
                    if (!value.isSuccess()) return value;
                    object.add(key.getOrThrow().getAsString(), value.getOrThrow());
                }
                return DataResult.success(object);
            }
        };
    }

    /** A JSON array; fails if any element fails. */
    default Codec<List<A>> listOf() {
        Codec<A> self = this;
        return new Codec<>() {
            public DataResult<List<A>> parse(JsonElement json) {
                if (!(json instanceof JsonArray array)) return notA("a list", json);
                List<A> values = new ArrayList<>();
                for (JsonElement element : array) {
                    DataResult<A> value = self.parse(element);
                    // The same holds for lists: this stub stops at the first bad element and
                    // returns no partial list. DataFixerUpper's list codec reads the remaining
                    // elements too and keeps the good ones in a partial result alongside the
                    // error.
                    if (!value.isSuccess()) return failed(value);
                    values.add(value.getOrThrow());
                }
                return DataResult.success(Collections.unmodifiableList(values));
            }

            public DataResult<JsonElement> encodeStart(List<A> values) {
                JsonArray array = new JsonArray();
                for (A value : values) {
                    DataResult<JsonElement> element = self.encodeStart(value);
                    if (!element.isSuccess()) return element;
                    array.add(element.getOrThrow());
                }
                return DataResult.success(array);
            }
        };
    }

    /** A required key of an object; a missing key fails with "No key <name>". */
    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            public DataResult<A> decode(JsonObject object) {
                JsonElement json = object.get(name);
                if (json == null) return DataResult.error(() -> "No key " + name);
                return self.parse(json);
            }

            public DataResult<JsonObject> encode(A value, JsonObject into) {
                return put(self, name, value, into);
            }
        };
    }

    /** A key that may be missing (empty); a key that is there must decode. Empty is not written. */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            public DataResult<Optional<A>> decode(JsonObject object) {
                JsonElement json = object.get(name);
                if (json == null) return DataResult.success(Optional.empty());
                return self.parse(json).map(Optional::of);
            }

            public DataResult<JsonObject> encode(Optional<A> value, JsonObject into) {
                if (value.isEmpty()) return DataResult.success(into);
                return put(self, name, value.get(), into);
            }
        };
    }

    /** A key that may be missing (the default); a key that is there must decode. The default is not written. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        Codec<A> self = this;
        return new MapCodec<>() {
            public DataResult<A> decode(JsonObject object) {
                JsonElement json = object.get(name);
                if (json == null) return DataResult.success(defaultValue);
                return self.parse(json);
            }

            public DataResult<JsonObject> encode(A value, JsonObject into) {
                if (Objects.equals(value, defaultValue)) return DataResult.success(into);
                return put(self, name, value, into);
            }
        };
    }

    /** Runs {@code check} after each decode and before each encode; its error is the codec's error. */
    default Codec<A> validate(Function<A, DataResult<A>> check) {
        Codec<A> self = this;
        return new Codec<>() {
            public DataResult<A> parse(JsonElement json) {
                return self.parse(json).flatMap(check);
            }

            public DataResult<JsonElement> encodeStart(A value) {
                return check.apply(value).flatMap(self::encodeStart);
            }
        };
    }

    /**
     * An object whose {@code typeKey} (decoded with this codec) picks the map codec that reads the
     * other keys of the same object. Encoding writes {@code typeKey} and then that codec's keys.
     */
    default <E> Codec<E> partialDispatch(String typeKey,
            Function<? super E, ? extends DataResult<? extends A>> type,
            Function<? super A, ? extends DataResult<? extends MapCodec<? extends E>>> codec) {
        Codec<A> self = this;
        return new Codec<>() {
            public DataResult<E> parse(JsonElement json) {
                if (!(json instanceof JsonObject object)) return notA("a JSON object", json);
                JsonElement key = object.get(typeKey);
                if (key == null) return DataResult.error(() -> "No key " + typeKey);
                return self.parse(key)
                        .flatMap(t -> Codec.<MapCodec<? extends E>>widen(codec.apply(t)))
                        .flatMap(picked -> Codec.<E>widen(picked.decode(object)));
            }

            public DataResult<JsonElement> encodeStart(E value) {
                return Codec.<A>widen(type.apply(value)).flatMap(t -> self.encodeStart(t).flatMap(typeJson ->
                        Codec.<MapCodec<? extends E>>widen(codec.apply(t)).flatMap(picked -> {
                            @SuppressWarnings("unchecked")
                            MapCodec<E> fields = (MapCodec<E>) picked;
                            JsonObject object = new JsonObject();
                            object.add(typeKey, typeJson);
                            return fields.encode(value, object).map(o -> o);
                        })));
            }
        };
    }

    private static <T> DataResult<T> widen(DataResult<? extends T> result) {
        return result.map(value -> value);
    }

    private static <T> DataResult<T> failed(DataResult<?> result) {
        return DataResult.error(() -> result.message().orElse(""));
    }

    private static <T> DataResult<T> notA(String expected, JsonElement json) {
        return DataResult.error(() -> "Not " + expected + ": " + json);
    }

    private static <T> DataResult<JsonObject> put(Codec<T> codec, String name, T value, JsonObject into) {
        return codec.encodeStart(value).map(json -> {
            into.add(name, json);
            return into;
        });
    }
}
