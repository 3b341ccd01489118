// Stand-in for Minecraft's MultiBufferSource: not the real MultiBufferSource.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

/** Hands out a vertex consumer for each render type. */
public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    /** The one buffer source of the stand-in: its consumers draw nothing. */
    class BufferSource implements MultiBufferSource {
        private static final VertexConsumer NOTHING = new VertexConsumer() {
        };

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            return NOTHING;
        }
    }
}
