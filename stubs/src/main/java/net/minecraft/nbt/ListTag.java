// Stand-in for Minecraft's ListTag: not the real ListTag.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

/** Tags of one type, in order. An empty list has no element type yet (TAG_END). */
public final class ListTag implements Tag {
    private final List<Tag> elements = new ArrayList<>();
    private byte elementType = TAG_END;

    /** Adds at the end; a tag of another type than the elements already there is refused. */
    public boolean add(Tag tag) {
        if (!elements.isEmpty() && tag.getId() != elementType) {
            throw new IllegalArgumentException("Cannot add a tag of type " + tag.getId() + " to a list of type " + elementType);
        }
        elementType = tag.getId();
        return elements.add(tag);
    }

    public int size() {
        return elements.size();
    }

    /** The string at {@code index}, or "" when there is none or it is not a string. */
    public String getString(int index) {
        if (index >= 0 && index < elements.size() && elements.get(index) instanceof StringTag tag) {
            return tag.getAsString();
        }
        return "";
    }

    byte getElementType() {
        return elementType;
    }

    List<Tag> elements() {
        return elements;
    }

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ListTag list && list.elements.equals(elements);
    }

    @Override
    public int hashCode() {
        return elements.hashCode();
    }

    @Override
    public String toString() {
        return elements.toString();
    }
}
