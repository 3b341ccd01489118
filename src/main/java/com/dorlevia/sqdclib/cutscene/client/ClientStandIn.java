package com.dorlevia.sqdclib.cutscene.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.dorlevia.sqdclib.cutscene.StandInCue;
import com.dorlevia.sqdclib.cutscene.Timeline;
import com.dorlevia.sqdclib.cutscene.net.StandInPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The placeholder standing in for the player during a cutscene.
 *
 * <p>Drawn as a bare player model, not as an entity. Its position is where the local player stood
 * when the stand-in was started, plus the authored offset.
 */
public final class ClientStandIn {
	private ClientStandIn() {}

	/**
	 * time counts ticks since the last update and is matched against the keys' times.
	 */
	private record Active(
		UUID owner,
		double x,
		double y,
		double z,
		float baseYaw,
		List<StandInCue.StandInKey> keys,
		float time
	) {}

	private static @Nullable Active active;
	private static @Nullable PlayerModel<AbstractClientPlayer> model;

	/** Whether a stand-in is shown. */
	public static boolean isActive() {
		return active != null;
	}

	public static void update(StandInPayload payload) {
		if (!payload.active()) {
			active = null;
			return;
		}

		LocalPlayer player = Minecraft.getInstance().player;
		if (player == null) {
			active = null;
			return;
		}
		// The position is the local player's at the moment the payload arrives and stays fixed
		// after that. The keys are copied and time restarts at 0.
		active = new Active(payload.owner(), player.getX(), player.getY(), player.getZ(), payload.baseYaw(), new ArrayList<>(payload.keys()), 0f);
	}

	public static void tick() {
		Active current = active;
		if (current == null) return;

		// Time grows by one per client tick; partialTick is added only when rendering.
		active = new Active(current.owner(), current.x(), current.y(), current.z(), current.baseYaw(), current.keys(), current.time() + 1f);
	}

	public static void clear() {
		active = null;
	}

	// --- Rendering -------------------------------------------------------------------------------

	public static void render(PoseStack poseStack, MultiBufferSource buffers, Camera camera, float partialTick) {
		Active current = active;
		LocalPlayer player = Minecraft.getInstance().player;
		if (current == null || player == null) return;

		Vec3 offset = Vec3.ZERO;
		float yawOffset = 0;
		StandInCue.Motion motion = StandInCue.Motion.IDLE;

		if (!current.keys().isEmpty()) {
			int[] times = new int[current.keys().size()];
			for (int i = 0; i < times.length; i++) times[i] = current.keys().get(i).time();

			var segment = Timeline.locate(times, current.time() + partialTick);
			if (segment != null) {
				StandInCue.StandInKey from = current.keys().get(segment.from());
				StandInCue.StandInKey to = current.keys().get(segment.to());
				// Offset and yaw move linearly across the segment, with no easing.
				offset = from.offset().lerp(to.offset(), segment.progress());
				yawOffset = Mth.lerp(segment.progress(), from.yawOffset(), to.yawOffset());
				// Motion does not interpolate; it switches to the later key halfway between the two.
				motion = segment.progress() < 0.5f ? from.motion() : to.motion();
			}
		}

		double x = current.x() + offset.x;
		double y = current.y() + offset.y;
		double z = current.z() + offset.z;
		float yaw = current.baseYaw() + yawOffset;

		// Idle pose first, then the motion's angles on top.
		float age = current.time() + partialTick;
		PlayerModel<AbstractClientPlayer> playerModel = model();
		// The local player drives the idle animation. A limb swing of zero keeps the limbs still
		// until applyMotion.
		playerModel.setupAnim(player, 0, 0, age, 0, 0);
		applyMotion(playerModel, motion, age);

		// Into camera-relative space, turned to the stand-in's yaw.
		Vec3 cameraPosition = camera.getPosition();
		poseStack.pushPose();
		// The pose stack is camera-relative, so world coordinates are shifted by the camera
		// position.
		poseStack.translate(x - cameraPosition.x, y - cameraPosition.y, z - cameraPosition.z);
		// 180 - yaw turns a yaw into model facing the way the game's entity renderers do.
		poseStack.mulPose(Axis.YP.rotationDegrees(180 - yaw));
		// The model is authored upside down; flip it and lift it onto its feet as the entity
		// renderers do.
		poseStack.scale(-1, -1, 1);
		poseStack.translate(0.0F, -1.501F, 0.0F);
		playerModel.renderToBuffer(
			poseStack,
			buffers.getBuffer(RenderType.entityTranslucent(player.getSkin().texture())),
			0xF000F0,
			OverlayTexture.NO_OVERLAY,
			0xFFFFFFFF
		);
		// Popped so that later world rendering keeps its own transform.
		poseStack.popPose();
	}

	/**
	 * Poses the limbs for {@link StandInCue.Motion}, on top of the idle pose already set.
	 */
	private static void applyMotion(PlayerModel<AbstractClientPlayer> playerModel, StandInCue.Motion motion, float age) {
		// Swings ±0.6 radians with a period of about 21 ticks (2π / 0.3).
		float swing = Mth.sin(age * 0.3f) * 0.6f;
		switch (motion) {
			case WALK -> {
				playerModel.rightArm.xRot = -swing;
				playerModel.leftArm.xRot = swing;
				playerModel.rightLeg.xRot = swing;
				playerModel.leftLeg.xRot = -swing;
			}
			case WAVE -> {
				// Raised nearly straight up, tilted 0.2 rad back from overhead.
				playerModel.rightArm.xRot = 0.2f - Mth.PI;
				playerModel.rightArm.zRot = Mth.sin(age * 0.5f) * 0.4f;
			}
			case POINT -> playerModel.rightArm.xRot = -Mth.HALF_PI;
			case LOOK_UP -> playerModel.head.xRot = -0.6f;
			case BOW -> playerModel.body.xRot = 0.5f;
			default -> {}
		}
	}

	private static PlayerModel<AbstractClientPlayer> model() {
		if (model == null) {
			model = new PlayerModel<>(
				Minecraft.getInstance().getEntityModels().bakeLayer(ModelLayers.PLAYER),
				false
			);
		}
		return model;
	}
}
