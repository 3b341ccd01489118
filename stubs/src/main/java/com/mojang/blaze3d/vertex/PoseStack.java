// Stand-in for Mojang's PoseStack: not the real PoseStack.
package com.mojang.blaze3d.vertex;

import com.mojang.math.Axis;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * A stack of transforms. Each transform maps a point p to {@code matrix * p + translation}; the
 * matrix holds the rotations and scales applied so far.
 */
public class PoseStack {

    private static final class Pose {
        final float[][] matrix;
        final float[] translation;

        Pose(float[][] matrix, float[] translation) {
            this.matrix = matrix;
            this.translation = translation;
        }

        Pose copy() {
            float[][] m = new float[3][];
            for (int i = 0; i < 3; i++) {
                m[i] = matrix[i].clone();
            }
            return new Pose(m, translation.clone());
        }
    }

    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() {
        // Each pose here is a 3×3 matrix plus a translation, where Mojang's PoseStack keeps a 4×4
        // position matrix and a normal matrix per pose.
        stack.push(new Pose(new float[][]{{1, 0, 0}, {0, 1, 0}, {0, 0, 1}}, new float[3]));
    }

    public void pushPose() {
        stack.push(stack.peek().copy());
    }

    public void popPose() {
        if (stack.size() == 1) {
            throw new IllegalStateException("popPose without a matching pushPose");
        }
        stack.pop();
    }

    public void translate(double x, double y, double z) {
        translate((float) x, (float) y, (float) z);
    }

    public void translate(float x, float y, float z) {
        Pose pose = stack.peek();
        float[] moved = rotateAndScale(pose, x, y, z);
        for (int i = 0; i < 3; i++) {
            pose.translation[i] += moved[i];
        }
    }

    public void scale(float x, float y, float z) {
        float[][] m = stack.peek().matrix;
        for (int row = 0; row < 3; row++) {
            m[row][0] *= x;
            m[row][1] *= y;
            m[row][2] *= z;
        }
    }

    /**
     * Takes an axis and an angle in degrees here; Mojang's PoseStack.mulPose takes a JOML
     * Quaternionf.
     */
    public void mulPose(Axis.Rotation rotation) {
        double angle = Math.toRadians(rotation.degrees());
        float c = (float) Math.cos(angle);
        float s = (float) Math.sin(angle);
        float x = rotation.x();
        float y = rotation.y();
        float z = rotation.z();
        float t = 1 - c;
        // Rotation about a unit axis (Rodrigues' formula).
        float[][] r = {
                {t * x * x + c, t * x * y - s * z, t * x * z + s * y},
                {t * x * y + s * z, t * y * y + c, t * y * z - s * x},
                {t * x * z - s * y, t * y * z + s * x, t * z * z + c},
        };
        float[][] m = stack.peek().matrix;
        float[][] product = new float[3][3];
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                for (int k = 0; k < 3; k++) {
                    product[row][col] += m[row][k] * r[k][col];
                }
            }
        }
        for (int row = 0; row < 3; row++) {
            m[row] = product[row];
        }
    }

    /** The current translation as {x, y, z}. */
    public float[] translation() {
        // Mojang's PoseStack has no translation(), scale() or apply(); it exposes the current pose
        // through last().
        return stack.peek().translation.clone();
    }

    /** How much the current transform stretches a length along x. */
    public float scale() {
        float[][] m = stack.peek().matrix;
        return (float) Math.sqrt(m[0][0] * m[0][0] + m[1][0] * m[1][0] + m[2][0] * m[2][0]);
    }

    /** The point (x, y, z) under the current transform, as {x, y, z}. */
    public float[] apply(float x, float y, float z) {
        Pose pose = stack.peek();
        float[] point = rotateAndScale(pose, x, y, z);
        for (int i = 0; i < 3; i++) {
            point[i] += pose.translation[i];
        }
        return point;
    }

    private static float[] rotateAndScale(Pose pose, float x, float y, float z) {
        float[][] m = pose.matrix;
        return new float[]{
                m[0][0] * x + m[0][1] * y + m[0][2] * z,
                m[1][0] * x + m[1][1] * y + m[1][2] * z,
                m[2][0] * x + m[2][1] * y + m[2][2] * z,
        };
    }
}
