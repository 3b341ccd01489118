// Stand-in for Minecraft's ByteBufCodecs: not the real ByteBufCodecs.
package net.minecraft.network.codec;

import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.RegistryFriendlyByteBuf;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/** The basic stream codecs. */
public final class ByteBufCodecs {
    private static final int MAX_STRING_LENGTH = 32767;

    /** An int in 1 to 5 bytes, 7 bits a byte, low bits first; the top bit says another byte follows. */
    public static final StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(
            (buf, value) -> {
                int rest = value;
                while ((rest & ~0x7F) != 0) {
                    buf.writeByte((rest & 0x7F) | 0x80);
                    rest >>>= 7;
                }
                buf.writeByte(rest);
            },
            buf -> {
                int value = 0;
                for (int i = 0; i < 5; i++) {
                    byte b = buf.readByte();
                    value |= (b & 0x7F) << (7 * i);
                    if ((b & 0x80) == 0) return value;
                }
                throw new IllegalStateException("VarInt longer than 5 bytes");
            });

    public static final StreamCodec<ByteBuf, Integer> INT = StreamCodec.of(ByteBuf::writeInt, ByteBuf::readInt);

    public static final StreamCodec<ByteBuf, Float> FLOAT = StreamCodec.of(ByteBuf::writeFloat, ByteBuf::readFloat);

    public static final StreamCodec<ByteBuf, Double> DOUBLE = StreamCodec.of(ByteBuf::writeDouble, ByteBuf::readDouble);

    public static final StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);

    /** A var-int byte count, then UTF-8; a string over 32767 chars fails to encode and to decode. */
    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of(
            (buf, value) -> writeUtf(buf, value, MAX_STRING_LENGTH),
            buf -> readUtf(buf, MAX_STRING_LENGTH));

    /** The tag in {@link NbtIo}'s binary form. */
    public static final StreamCodec<ByteBuf, CompoundTag> COMPOUND_TAG = StreamCodec.of(
            (buf, tag) -> {
                try {
                    NbtIo.write(tag, new ByteBufOutputStream(buf));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            },
            buf -> {
                try {
                    // No size quota applies when reading here, unlike Minecraft, which reads
                    // network tags through an NbtAccounter limit.
                    return NbtIo.read(new ByteBufInputStream(buf));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });

    /** A presence byte, then the value when there is one. */
    public static <B extends ByteBuf, V> StreamCodec<B, Optional<V>> optional(StreamCodec<B, V> codec) {
        return StreamCodec.of(
                (buf, value) -> {
                    buf.writeBoolean(value.isPresent());
                    value.ifPresent(v -> codec.encode(buf, v));
                },
                buf -> buf.readBoolean() ? Optional.of(codec.decode(buf)) : Optional.empty());
    }

    /** A var-int count, then each element. */
    public static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return codec -> StreamCodec.of(
                (buf, values) -> {
                    VAR_INT.encode(buf, values.size());
                    for (V value : values) codec.encode(buf, value);
                },
                buf -> {
                    int count = VAR_INT.decode(buf);
                    List<V> values = new ArrayList<>();
                    for (int i = 0; i < count; i++) values.add(codec.decode(buf));
                    return values;
                });
    }

    /** The value's JSON text from {@code codec}; a value that fails to encode or decode throws. */
    public static <T> StreamCodec<RegistryFriendlyByteBuf, T> fromCodecWithRegistries(Codec<T> codec) {
        // Carries the value as JSON text in a var-int-prefixed UTF-8 string with no length cap and
        // no registry context; Minecraft's version encodes through registry-aware NBT instead.
        return StreamCodec.of(
                (buf, value) -> writeUtf(buf, codec.encodeStart(value).getOrThrow().toString(), Integer.MAX_VALUE),
                buf -> codec.parse(JsonParser.parseString(readUtf(buf, Integer.MAX_VALUE))).getOrThrow());
    }

    private static void writeUtf(ByteBuf buf, String value, int maxLength) {
        // Throws IllegalArgumentException here, where Minecraft's writer throws Netty's
        // EncoderException.
        if (value.length() > maxLength) {
            throw new IllegalArgumentException("String too long: " + value.length() + " chars, at most " + maxLength);
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        VAR_INT.encode(buf, bytes.length);
        buf.writeBytes(bytes);
    }

    private static String readUtf(ByteBuf buf, int maxLength) {
        int byteCount = VAR_INT.decode(buf);
        // Throws IllegalStateException here, where Minecraft's reader throws Netty's
        // DecoderException and also rejects a byte count above the most bytes maxLength chars can
        // take, before reading any.
        if (byteCount < 0 || byteCount > buf.readableBytes()) {
            throw new IllegalStateException("Bad string length: " + byteCount + " bytes");
        }
        byte[] bytes = new byte[byteCount];
        buf.readBytes(bytes);
        String value = new String(bytes, StandardCharsets.UTF_8);
        if (value.length() > maxLength) {
            throw new IllegalStateException("String too long: " + value.length() + " chars, at most " + maxLength);
        }
        return value;
    }
}
