// Stand-in for Minecraft's Tag: not the real Tag.
package net.minecraft.nbt;

/** A value in an NBT tree; {@link #getId()} is its type number. */
public interface Tag {
    byte TAG_END = 0;
    byte TAG_BYTE = 1;
    byte TAG_INT = 3;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;

    byte getId();
}
