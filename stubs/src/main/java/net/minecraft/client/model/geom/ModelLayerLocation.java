// Stand-in for Minecraft's ModelLayerLocation: not the real ModelLayerLocation.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

/** Names a model layer: a model id and a layer of it. */
public record ModelLayerLocation(ResourceLocation model, String layer) {
}
