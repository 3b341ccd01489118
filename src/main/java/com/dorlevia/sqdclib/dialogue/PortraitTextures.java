package com.dorlevia.sqdclib.dialogue;

import net.minecraft.resources.ResourceLocation;

public final class PortraitTextures {

    public static final String PREFIX = "textures/gui/portrait/";

    public static final String SUFFIX = ".png";

    /** Expands a short portrait id to its full texture path, unless it already looks like one. */
    public static ResourceLocation resolve(ResourceLocation id) {
        String path = id.getPath();
        // Paths already under textures/ or ending in .png are treated as full texture paths.
        if (path.startsWith("textures/") || path.endsWith(SUFFIX)) {
            return id;
        }
        // For example, mymod:elder becomes mymod:textures/gui/portrait/elder.png.
        return ResourceLocation.fromNamespaceAndPath(id.getNamespace(), PREFIX + path + SUFFIX);
    }

    private PortraitTextures() {
    }
}
