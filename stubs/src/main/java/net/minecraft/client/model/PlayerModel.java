// Stand-in for Minecraft's PlayerModel: not the real PlayerModel.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Locale;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

/** A player-shaped model. Rendering prints its position and the limbs' rotations. */
public class PlayerModel<T extends LivingEntity> {
    public final ModelPart head;
    public final ModelPart body;
    public final ModelPart rightArm;
    public final ModelPart leftArm;
    public final ModelPart rightLeg;
    public final ModelPart leftLeg;

    /** Slim would choose the thinner arms; the stand-in does not use it. */
    public PlayerModel(ModelPart root, boolean slim) {
        this.head = root.getChild("head");
        this.body = root.getChild("body");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
    }

    /** Sets the idle pose: every limb straight, the head turned by the given yaw and pitch in degrees. */
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
            float netHeadYaw, float headPitch) {
        for (ModelPart part : new ModelPart[]{head, body, rightArm, leftArm, rightLeg, leftLeg}) {
            part.xRot = 0;
            part.yRot = 0;
            part.zRot = 0;
        }
        head.yRot = (float) Math.toRadians(netHeadYaw);
        head.xRot = (float) Math.toRadians(headPitch);
    }

    /** Prints one line: the pose's translation and each non-zero limb rotation. */
    public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        float[] at = poseStack.translation();
        StringBuilder line = new StringBuilder(String.format(Locale.ROOT,
                "[frame] player model at %.2f,%.2f,%.2f", at[0], at[1], at[2]));
        rotations(line, "head", head);
        rotations(line, "body", body);
        rotations(line, "rightArm", rightArm);
        rotations(line, "leftArm", leftArm);
        rotations(line, "rightLeg", rightLeg);
        rotations(line, "leftLeg", leftLeg);
        System.out.println(line);
    }

    private static void rotations(StringBuilder line, String name, ModelPart part) {
        rotation(line, name + ".xRot", part.xRot);
        rotation(line, name + ".yRot", part.yRot);
        rotation(line, name + ".zRot", part.zRot);
    }

    private static void rotation(StringBuilder line, String name, float radians) {
        if (radians != 0) {
            line.append(String.format(Locale.ROOT, " %s=%.2f", name, radians));
        }
    }
}
