// Stand-in for Minecraft's client: not the real Minecraft.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.lwjgl.glfw.GLFW;

/** The client: its player and level, the open screen, the HUD layers, sounds and input. */
public class Minecraft {
    /** The GUI size a frame is drawn at. */
    public static final int WIDTH = 480;
    /**
     * The GUI is always 480 by 270 in this stub, unlike Minecraft, where the GUI size follows the
     * window size and the GUI scale.
     */
    public static final int HEIGHT = 270;
    private static final float DEFAULT_FOV = 70.0F;

    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public final Font font = new Font();
    public final Options options = new Options();

    private final MinecraftServer server;
    private final ResourceManager resourceManager;
    private final SoundManager soundManager = new SoundManager();
    private final MusicManager musicManager = new MusicManager();
    private final TextureManager textureManager = new TextureManager();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final Map<ResourceLocation, LayeredDraw.Layer> guiLayers = new LinkedHashMap<>();
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    private final Camera camera = new Camera();
    private final Input movement = new Input();
    private boolean moved;
    private double mouseX = -1;
    private double mouseY = -1;

    public Minecraft(MinecraftServer server, ResourceManager resourceManager) {
        this.server = server;
        this.resourceManager = resourceManager;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public MinecraftServer getSingleplayerServer() {
        return server;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public MusicManager getMusicManager() {
        return musicManager;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public EntityModelSet getEntityModels() {
        return entityModels;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public Map<ResourceLocation, LayeredDraw.Layer> guiLayers() {
        return guiLayers;
    }

    public CommandDispatcher<CommandSourceStack> clientCommands() {
        return commands;
    }

    public void setScreen(Screen screen) {
        Screen old = this.screen;
        this.screen = screen;
        if (old != null) old.removed();
        if (screen != null) screen.init(this, WIDTH, HEIGHT);
    }

    /** A chat command: run on the client when it parses there, else sent to the server. */
    public void runCommand(String command) {
        CommandSourceStack client = new CommandSourceStack(server, null, 4, "[chat] ");
        if (commands.canParse(command, client)) {
            try {
                commands.execute(command, client);
            } catch (CommandSyntaxException e) {
                client.sendFailure(net.minecraft.network.chat.Component.literal(e.getMessage()));
            }
            return;
        }
        ServerPlayer sender = server.getPlayerList().getPlayer(player.getUUID());
        server.getCommands().performPrefixedCommand(sender.createCommandSourceStack(), command);
    }

    /** The client side of a login: a level and a local player mirroring the server's. */
    public void join(ServerPlayer serverPlayer) {
        level = new ClientLevel(server.registryAccess());
        player = new LocalPlayer(level, serverPlayer.getUUID(), serverPlayer.getName().getString());
        player.setPos(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ());
        player.setYRot(serverPlayer.getYRot());
        level.addEntity(player);
    }

    /** The client side of a logout. */
    public void leave() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        setScreen(null);
        player = null;
        level = null;
    }

    /** One client tick: movement input, the open screen, and the tick events around them. */
    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (player != null) {
            Input input = player.input;
            input.up = movement.up;
            input.down = movement.down;
            input.left = movement.left;
            input.right = movement.right;
            input.jumping = movement.jumping;
            input.shiftKeyDown = movement.shiftKeyDown;
            input.forwardImpulse = (movement.up ? 1 : 0) - (movement.down ? 1 : 0);
            input.leftImpulse = (movement.left ? 1 : 0) - (movement.right ? 1 : 0);
            NeoForge.EVENT_BUS.post(new MovementInputUpdateEvent(input));
            if (moved) {
                System.out.println("[input] forward=" + input.forwardImpulse + " left=" + input.leftImpulse
                        + " jump=" + input.jumping + " sneak=" + input.shiftKeyDown);
            }
        }
        moved = false;
        // Movement is cleared after every tick, so a press counts for one tick only, unlike
        // Minecraft, where a movement key keeps counting for as long as it is held down.
        movement.up = movement.down = movement.left = movement.right = movement.jumping = movement.shiftKeyDown = false;
        if (screen != null) screen.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Presses and releases a key: the open screen gets it, else key mappings and movement do. */
    public void pressKey(InputConstants.Key key) {
        int code = key.getValue();
        if (screen != null) {
            screen.keyPressed(code, 0, 0);
        } else {
            KeyMapping.click(key);
            moved |= code == GLFW.GLFW_KEY_W || code == GLFW.GLFW_KEY_S || code == GLFW.GLFW_KEY_A
                    || code == GLFW.GLFW_KEY_D || code == GLFW.GLFW_KEY_SPACE || code == GLFW.GLFW_KEY_LEFT_SHIFT;
            movement.up |= code == GLFW.GLFW_KEY_W;
            movement.down |= code == GLFW.GLFW_KEY_S;
            movement.left |= code == GLFW.GLFW_KEY_A;
            movement.right |= code == GLFW.GLFW_KEY_D;
            movement.jumping |= code == GLFW.GLFW_KEY_SPACE;
            movement.shiftKeyDown |= code == GLFW.GLFW_KEY_LEFT_SHIFT;
        }
        NeoForge.EVENT_BUS.post(new InputEvent.Key(code, GLFW.GLFW_PRESS));
        NeoForge.EVENT_BUS.post(new InputEvent.Key(code, GLFW.GLFW_RELEASE));
    }

    public void type(String text) {
        if (screen == null) return;
        for (char c : text.toCharArray()) screen.charTyped(c, 0);
    }

    /** A left click; the mouse stays there for hovering. */
    public void click(double x, double y) {
        mouseX = x;
        mouseY = y;
        if (screen != null) screen.mouseClicked(x, y, GLFW.GLFW_MOUSE_BUTTON_LEFT);
    }

    public void scroll(double delta) {
        if (screen != null) screen.mouseScrolled(mouseX, mouseY, 0, delta);
    }

    /** Draws one frame and prints it: the camera, the level stage, the HUD and the screen. */
    public void render() {
        // The partial tick is always 0 here, unlike Minecraft, where it changes from frame to
        // frame between game ticks.
        DeltaTracker delta = DeltaTracker.of(0.0F);
        if (player != null) {
            camera.setPosition(player.position().add(0, 1.62, 0));
            // The eye height is always 1.62 and the pitch and roll always start at 0 here, unlike
            // Minecraft, where the camera follows the entity's eye height and pitch.
            camera.setRotation(player.getYRot(), 0, 0);
        }
        ViewportEvent.ComputeCameraAngles angles = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(
                camera, 0, camera.getYRot(), camera.getXRot(), camera.getRoll()));
        camera.setRotation(angles.getYaw(), angles.getPitch(), angles.getRoll());
        ViewportEvent.ComputeFov fov = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFov(camera, 0, DEFAULT_FOV));
        Vec3 at = camera.getPosition();
        System.out.printf("[frame] camera %.2f,%.2f,%.2f yaw=%.1f pitch=%.1f roll=%.1f fov=%.1f%n",
                at.x, at.y, at.z, camera.getYRot(), camera.getXRot(), camera.getRoll(), fov.getFOV());
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_ENTITIES, new PoseStack(), camera, delta));

        GuiGraphics graphics = new GuiGraphics(WIDTH, HEIGHT);
        if (!NeoForge.EVENT_BUS.post(new RenderGuiEvent.Pre()).isCanceled()) {
            guiLayers.values().forEach(layer -> layer.render(graphics, delta));
        }
        if (screen != null) screen.render(graphics, (int) mouseX, (int) mouseY, 0.0F);
        System.out.println("[frame] screen " + (screen == null ? "none" : screen.getClass().getSimpleName()));
        graphics.recorded().forEach(line -> System.out.println("[frame] " + line));
    }
}
