// Stand-in for Mojang's Axis: not the real Axis.
package com.mojang.math;

/** A unit axis that turns an angle into a {@link Rotation} about it. */
@FunctionalInterface
public interface Axis {
    Axis YP = degrees -> new Rotation(0, 1, 0, degrees);

    Rotation rotationDegrees(float degrees);

    /** A rotation by {@code degrees} about the unit axis (x, y, z), counter-clockwise. */
    record Rotation(float x, float y, float z, float degrees) {
    }
}
