// Stand-in for Minecraft's NbtIo: not the real NbtIo.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

/**
 * Reads and writes a compound tag in this stand-in's own binary form: a type byte, a name
 * (writeUTF) and the payload. A compound's payload is its named entries, ended by a TAG_END
 * byte; a list's is its element type byte, an int count and the payloads.
 */
public final class NbtIo {
    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(Tag.TAG_COMPOUND);
        out.writeUTF("");
        writePayload(tag, out);
    }

    public static CompoundTag read(DataInput in) throws IOException {
        byte type = in.readByte();
        if (type != Tag.TAG_COMPOUND) throw new IOException("The root tag is not a compound but type " + type);
        in.readUTF();
        return (CompoundTag) readPayload(type, in);
    }

    public static void write(CompoundTag tag, Path file) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(file)))) {
            write(tag, (DataOutput) out);
        }
    }

    /**
     * A missing file throws NoSuchFileException here, while Minecraft's read(Path) returns null
     * for it.
     */
    public static CompoundTag read(Path file) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(Files.newInputStream(file)))) {
            return read((DataInput) in);
        }
    }

    /**
     * Writes only byte, int, string, list and compound tags; any other tag throws IOException,
     * unlike Minecraft.
     */
    private static void writePayload(Tag tag, DataOutput out) throws IOException {
        if (tag instanceof ByteTag b) {
            out.writeByte(b.getAsByte());
        } else if (tag instanceof IntTag i) {
            out.writeInt(i.getAsInt());
        } else if (tag instanceof StringTag s) {
            out.writeUTF(s.getAsString());
        } else if (tag instanceof ListTag list) {
            out.writeByte(list.getElementType());
            out.writeInt(list.size());
            for (Tag element : list.elements()) writePayload(element, out);
        } else if (tag instanceof CompoundTag compound) {
            for (Map.Entry<String, Tag> entry : compound.tags().entrySet()) {
                out.writeByte(entry.getValue().getId());
                out.writeUTF(entry.getKey());
                writePayload(entry.getValue(), out);
            }
            out.writeByte(Tag.TAG_END);
        } else {
            throw new IOException("Cannot write tag type " + tag.getId());
        }
    }

    private static Tag readPayload(byte type, DataInput in) throws IOException {
        switch (type) {
            case Tag.TAG_BYTE:
                return ByteTag.valueOf(in.readByte());
            case Tag.TAG_INT:
                return IntTag.valueOf(in.readInt());
            case Tag.TAG_STRING:
                return StringTag.valueOf(in.readUTF());
            case Tag.TAG_LIST: {
                byte elementType = in.readByte();
                int count = in.readInt();
                ListTag list = new ListTag();
                for (int i = 0; i < count; i++) list.add(readPayload(elementType, in));
                return list;
            }
            case Tag.TAG_COMPOUND: {
                CompoundTag compound = new CompoundTag();
                for (byte entryType = in.readByte(); entryType != Tag.TAG_END; entryType = in.readByte()) {
                    String name = in.readUTF();
                    compound.put(name, readPayload(entryType, in));
                }
                return compound;
            }
            // Minecraft's NbtIo also reads short, long, float, double, array and other tag types,
            // which all throw here.
            default:
                throw new IOException("Unknown tag type " + type);
        }
    }
}
