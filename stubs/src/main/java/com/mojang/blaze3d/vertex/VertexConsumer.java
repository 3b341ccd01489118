// Stand-in for Mojang's VertexConsumer: not the real VertexConsumer.
package com.mojang.blaze3d.vertex;

/** Where a model's vertices would go. The stand-in draws nothing, so it has no members. */
public interface VertexConsumer {
}
