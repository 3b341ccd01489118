// Stand-in for Minecraft's Entity: not the real Entity.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.attachment.IAttachmentHolder;

/** Something in a level, with a position, a facing and attachments. */
public class Entity implements IAttachmentHolder {
    private static int nextId;

    private final int id = ++nextId;
    private final UUID uuid;
    private final String name;
    private final Map<AttachmentType<?>, Object> attachments = new LinkedHashMap<>();
    private Level level;
    private double x;
    private double y;
    private double z;
    private float yRot;

    public Entity(Level level, UUID uuid, String name) {
        this.level = level;
        this.uuid = uuid;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    /** The player's name, or an entity's custom name. */
    public Component getName() {
        // Always the name passed to the constructor, where Minecraft's Entity falls back to its
        // type's name when no custom name is set.
        return Component.literal(name);
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public double distanceToSqr(Entity other) {
        return position().distanceToSqr(other.position());
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        return (T) attachments.computeIfAbsent(type, t -> t.create(this));
    }

    public <T> void setData(AttachmentType<T> type, T value) {
        attachments.put(type, value);
    }

    /** The attachments this entity holds so far. */
    public Map<AttachmentType<?>, Object> attachments() {
        return attachments;
    }

    @Override
    public void syncData(AttachmentType<?> type) {
        if (level instanceof ServerLevel server) server.getServer().syncAttachment(this, type);
    }
}
