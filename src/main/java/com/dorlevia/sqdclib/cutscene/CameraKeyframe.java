package com.dorlevia.sqdclib.cutscene;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.world.phys.Vec3;

/**
 * One key in the camera path: position, rotation, field of view and easing,
 * optionally aimed at a point.
 */
public record CameraKeyframe(int time, Vec3 position, float yaw, float pitch, float roll, float fov, Easing easing, Optional<Vec3> lookAt) {
    /**
     * No ordering or range check on time here; fov defaults to 70 when omitted.
     */
    public static final Codec<CameraKeyframe> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.INT.fieldOf("time").forGetter(CameraKeyframe::time),
            Vec3.CODEC.fieldOf("position").forGetter(CameraKeyframe::position),
            Codec.FLOAT.optionalFieldOf("yaw", 0.0F).forGetter(CameraKeyframe::yaw),
            Codec.FLOAT.optionalFieldOf("pitch", 0.0F).forGetter(CameraKeyframe::pitch),
            Codec.FLOAT.optionalFieldOf("roll", 0.0F).forGetter(CameraKeyframe::roll),
            Codec.FLOAT.optionalFieldOf("fov", 70.0F).forGetter(CameraKeyframe::fov),
            Easing.CODEC.optionalFieldOf("easing", Easing.LINEAR).forGetter(CameraKeyframe::easing),
            // Optional. When present, yaw and pitch are derived from it instead.
            Vec3.CODEC.optionalFieldOf("look_at").forGetter(CameraKeyframe::lookAt)
    ).apply(instance, (time, position, yaw, pitch, roll, fov, easing, lookAt)
            -> new CameraKeyframe(time, position, yaw, pitch, roll, fov, easing, lookAt)));

    /** Convenience for the fixed-rotation form. */
    public CameraKeyframe(int time, Vec3 position, float yaw, float pitch, float roll, float fov, Easing easing) {
        this(time, position, yaw, pitch, roll, fov, easing, Optional.empty());
    }

    /**
     * The yaw to actually use: derived from {@code look_at} when given,
     * otherwise the authored value.
     */
    public float resolvedYaw() {
        if (lookAt.isEmpty()) {
            return yaw;
        }
        Vec3 dir = lookAt.get().subtract(position);
        // Compares squared length, so the cutoff is roughly 0.001 blocks of separation.
        if (dir.lengthSqr() < 1.0e-6) {
            return yaw; // aiming at the camera itself: keep the authored value
        }
        // Minecraft yaw convention, 0 facing +Z. Example: target one block toward -X gives dir
        // (-1, 0, 0), atan2(1, 0) = 90 degrees.
        return (float) Math.toDegrees(Math.atan2(-dir.x, dir.z));
    }

    public float resolvedPitch() {
        if (lookAt.isEmpty()) {
            return pitch;
        }
        Vec3 dir = lookAt.get().subtract(position);
        double horizontal = Math.sqrt(dir.x * dir.x + dir.z * dir.z);
        // Only a target on the camera itself keeps the authored pitch; straight above or below
        // still yields ±90.
        if (horizontal < 1.0e-6 && Math.abs(dir.y) < 1.0e-6) {
            return pitch;
        }
        // Negated so a target above gives negative pitch (looking up). Example: dir (1, 1, 0)
        // gives horizontal 1, atan2(1, 1) = 45, so pitch -45.
        return (float) Math.toDegrees(-Math.atan2(dir.y, horizontal));
    }
}
