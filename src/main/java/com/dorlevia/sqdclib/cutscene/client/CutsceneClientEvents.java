package com.dorlevia.sqdclib.cutscene.client;

import com.dorlevia.sqdclib.client.ClientInputLock;
import com.dorlevia.sqdclib.cutscene.net.CutsceneSkipPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

/**
 * Client-only listeners that drive the playing cutscene: its timeline, QTE prompt and stand-in on
 * the client tick, the camera and field of view, the stand-in in the level, movement input, the Esc
 * skip and the QTE keys.
 */
@EventBusSubscriber(modid = "sqdclib", value = Dist.CLIENT)
public final class CutsceneClientEvents {

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        ClientCutscenes.clientTick();
        ClientQte.tick();
        ClientStandIn.tick();
    }

    @SubscribeEvent
    public static void onMovementInput(MovementInputUpdateEvent event) {
        // While the cutscene asks for it, this tick's movement input is cleared so the player stays
        // in place.
        if (ClientCutscenes.lockMovement()) {
            ClientInputLock.clear(event.getInput());
        }
    }

    @SubscribeEvent
    public static void onKey(InputEvent.Key event) {
        // Only the initial press counts, so holding a key neither repeats a skip nor mashes.
        if (event.getAction() != GLFW.GLFW_PRESS) {
            return;
        }
        // Esc only asks; the server checks again that the cutscene is skippable.
        if (event.getKey() == GLFW.GLFW_KEY_ESCAPE && ClientCutscenes.isPlaying() && ClientCutscenes.isSkippable()) {
            PacketDistributor.sendToServer(new CutsceneSkipPayload());
        }
        ClientQte.onKey(event.getKey());
    }

    @SubscribeEvent
    public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        if (ClientCutscenes.camera((float) event.getPartialTick()) == null) {
            return;
        }
        // The event's angles are what the renderer applies, so they are taken from the moved camera.
        ClientCutscenes.applyToCamera(event.getCamera(), (float) event.getPartialTick());
        event.setYaw(event.getCamera().getYRot());
        event.setPitch(event.getCamera().getXRot());
        event.setRoll(event.getCamera().getRoll());
    }

    @SubscribeEvent
    public static void onFov(ViewportEvent.ComputeFov event) {
        ClientCutscenes.CameraSample sample = ClientCutscenes.camera((float) event.getPartialTick());
        if (sample != null) {
            event.setFOV(sample.fov());
        }
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
            ClientStandIn.render(event.getPoseStack(), Minecraft.getInstance().renderBuffers().bufferSource(),
                    event.getCamera(), event.getPartialTick().getGameTimeDeltaPartialTick(false));
        }
    }

    /** The HUD layers are registered on the mod bus, where RegisterGuiLayersEvent is posted. */
    @EventBusSubscriber(modid = "sqdclib", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
    public static final class ModBusEvents {

        @SubscribeEvent
        public static void onRegisterGuiLayers(RegisterGuiLayersEvent event) {
            event.registerAboveAll(ResourceLocation.fromNamespaceAndPath("sqdclib", "cutscene_overlay"),
                    CutsceneOverlay::render);
            event.registerAboveAll(ResourceLocation.fromNamespaceAndPath("sqdclib", "qte"), ClientQte::render);
        }

        private ModBusEvents() {
        }
    }

    private CutsceneClientEvents() {
    }
}
