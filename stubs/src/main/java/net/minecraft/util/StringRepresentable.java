// Stand-in for Minecraft's StringRepresentable: not the real StringRepresentable.
package net.minecraft.util;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.function.Supplier;

/** A value with a name for its JSON form. */
public interface StringRepresentable {
    String getSerializedName();

    /** An enum as its serialized name; an unknown name fails naming it. */
    static <E extends Enum<E> & StringRepresentable> Codec<E> fromEnum(Supplier<E[]> values) {
        return new Codec<>() {
            public DataResult<E> parse(JsonElement json) {
                return Codec.STRING.parse(json).flatMap(name -> {
                    for (E value : values.get()) {
                        if (value.getSerializedName().equals(name)) return DataResult.success(value);
                    }
                    return DataResult.error(() -> "Unknown value: " + name);
                });
            }

            public DataResult<JsonElement> encodeStart(E value) {
                return Codec.STRING.encodeStart(value.getSerializedName());
            }
        };
    }
}
