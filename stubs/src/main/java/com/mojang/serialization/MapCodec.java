// Stand-in for DataFixerUpper's MapCodec: not the real MapCodec.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

/** Reads a value from some keys of a JSON object and writes it back into an object. */
public interface MapCodec<A> {
    DataResult<A> decode(JsonObject object);

    /** Adds this value's keys to {@code into}; gives {@code into} back. */
    DataResult<JsonObject> encode(A value, JsonObject into);

    /** One field of a record codec: this codec and where the record keeps the value. */
    default <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.field(this, getter);
    }

    /** The whole value as a JSON object. */
    default Codec<A> codec() {
        MapCodec<A> self = this;
        return new Codec<>() {
            public DataResult<A> parse(JsonElement json) {
                if (!(json instanceof JsonObject object)) return DataResult.error(() -> "Not a JSON object: " + json);
                return self.decode(object);
            }

            public DataResult<JsonElement> encodeStart(A value) {
                return self.encode(value, new JsonObject()).map(object -> object);
            }
        };
    }
}
