// Stand-in for Minecraft's SoundEvent: not the real SoundEvent.
package net.minecraft.sounds;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    /** A sound event id; a registered one resolves to its registry entry. */
    public static final Codec<Holder<SoundEvent>> CODEC = new Codec<>() {
        @Override
        public DataResult<Holder<SoundEvent>> parse(JsonElement json) {
            return ResourceLocation.CODEC.parse(json).map(id -> BuiltInRegistries.SOUND_EVENT.getHolder(id)
                    .<Holder<SoundEvent>>map(holder -> holder)
                    .orElseGet(() -> Holder.direct(new SoundEvent(id))));
        }

        @Override
        public DataResult<JsonElement> encodeStart(Holder<SoundEvent> value) {
            return DataResult.success(new JsonPrimitive(value.value().getLocation().toString()));
        }
    };

    public static final StreamCodec<RegistryFriendlyByteBuf, Holder<SoundEvent>> STREAM_CODEC = StreamCodec.of(
            (buf, holder) -> ResourceLocation.STREAM_CODEC.encode(buf, holder.value().getLocation()),
            buf -> {
                ResourceLocation id = ResourceLocation.STREAM_CODEC.decode(buf);
                return buf.registryAccess().registryOrThrow(Registries.SOUND_EVENT).getHolder(id)
                        .<Holder<SoundEvent>>map(holder -> holder)
                        .orElseGet(() -> Holder.direct(new SoundEvent(id)));
            });

    /**
     * Only the id is held here, where Minecraft's SoundEvent also carries an optional fixed range.
     */
    private final ResourceLocation location;

    public SoundEvent(ResourceLocation location) {
        this.location = location;
    }

    public ResourceLocation getLocation() {
        return location;
    }
}
