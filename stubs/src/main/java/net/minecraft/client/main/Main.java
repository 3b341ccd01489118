// Stand-in for Minecraft's launcher: not the real Main. The console that boots the stand-in host.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DataPackRegistryEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import software.bernie.geckolib.animatable.GeoAnimatable;

/**
 * Boots the host with a world folder and packs, logs in one local player and reads commands from
 * standard input, one a line, until {@code stop} or the end of input. See the README for the lines.
 */
public final class Main {
    private static final String PLAYER_NAME = "Dev";

    private final MinecraftServer server;
    private final Minecraft minecraft;
    private ServerPlayer player;

    private Main(Path world, List<Path> packs) throws IOException {
        List<ModLoader.LoadedMod> mods = ModLoader.loadMods();
        List<Path> roots = new ArrayList<>(mods.stream().map(ModLoader.LoadedMod::root).toList());
        Path datapacks = world.resolve("datapacks");
        if (Files.isDirectory(datapacks)) {
            try (Stream<Path> found = Files.list(datapacks)) {
                roots.addAll(found.filter(Files::isDirectory).sorted().toList());
            }
        }
        roots.addAll(packs);

        ResourceManager assets = new ResourceManager("assets", roots);
        Language.inject(Language.of(loadLanguage(assets)));

        DataPackRegistryEvent.NewRegistry registries = new DataPackRegistryEvent.NewRegistry();
        server = new MinecraftServer(world, roots);
        minecraft = new Minecraft(server, assets);
        RegisterGuiLayersEvent layers = new RegisterGuiLayersEvent();
        for (ModLoader.LoadedMod mod : mods) {
            IEventBus bus = mod.container().getEventBus();
            bus.post(new RegisterEvent());
            bus.post(registries);
            bus.post(new RegisterPayloadHandlersEvent());
            bus.post(new RegisterKeyMappingsEvent(minecraft.options));
            bus.post(layers);
        }
        minecraft.guiLayers().putAll(layers.getLayers());
        server.loadRegistries(registries.entries());
        server.start();
        NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(minecraft.clientCommands()));
        login();
    }

    /**
     * Unlike the game's launcher, which opens a window and runs the client in a continuous loop,
     * this boots the host without a window and then drives it only from lines read on standard
     * input.
     */
    public static void main(String[] args) throws IOException {
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        System.setProperty("org.slf4j.simpleLogger.showThreadName", "false");
        System.setProperty("org.slf4j.simpleLogger.showShortLogName", "true");
        Path world = Path.of("run/world");
        List<Path> packs = new ArrayList<>();
        // Options are read as name and value pairs, so a lone last word is ignored and an unknown
        // name throws, whereas the game's launcher ignores options it does not recognize.
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--world")) world = Path.of(args[i + 1]);
            else if (args[i].equals("--pack")) packs.add(Path.of(args[i + 1]));
            else throw new IllegalArgumentException("Unknown option " + args[i]);
        }
        Main console = new Main(world, packs);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.equals("stop")) break;
            try {
                console.run(line);
            } catch (RuntimeException e) {
                System.out.println("[console] error: " + e);
            }
            PacketDistributor.flush();
        }
        console.stop();
    }

    private void run(String line) {
        String[] words = line.split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        if (line.startsWith("/")) {
            if (player == null) say("not logged in");
            else minecraft.runCommand(line.substring(1));
            return;
        }
        switch (words[0]) {
            case "console" -> server.getCommands().performPrefixedCommand(new CommandSourceStack(server, null, 4, "[console] "), rest);
            case "op" -> {
                server.getPlayerList().setOpLevel(Integer.parseInt(rest));
                say("op level " + rest);
            }
            case "tick" -> {
                int ticks = rest.isEmpty() ? 1 : Integer.parseInt(rest);
                for (int i = 0; i < ticks; i++) tick();
            }
            case "key" -> {
                minecraft.pressKey(InputConstants.getKey("key.keyboard." + rest));
                // A key press takes effect on the next tick, as in the game.
                PacketDistributor.flush();
                tick();
            }
            case "type" -> minecraft.type(rest);
            case "click" -> {
                String[] xy = rest.split(" ");
                minecraft.click(Double.parseDouble(xy[0]), Double.parseDouble(xy[1]));
            }
            case "scroll" -> minecraft.scroll(Double.parseDouble(rest));
            case "render" -> minecraft.render();
            case "logout" -> logout();
            case "login" -> login();
            case "respawn" -> {
                player = server.respawn(player);
                minecraft.join(player);
                say("respawned");
            }
            case "dimension" -> {
                server.changeDimension(player);
                minecraft.join(player);
                say("now in " + ((net.minecraft.server.level.ServerLevel) player.level()).dimension());
            }
            case "summon" -> summon(rest);
            default -> say("unknown line: " + line);
        }
    }

    /**
     * Time moves only when a line asks for it, through this method: one call is one server tick
     * and then one client tick, each followed by a flush, while the game ticks twenty times a
     * second on its own.
     */
    private void tick() {
        server.tickServer();
        PacketDistributor.flush();
        minecraft.tick();
        PacketDistributor.flush();
    }

    private void login() {
        if (player != null) return;
        player = server.login(PLAYER_NAME);
        minecraft.join(player);
        server.joined(player);
        PacketDistributor.flush();
        say(PLAYER_NAME + " joined");
    }

    private void logout() {
        if (player == null) return;
        minecraft.leave();
        server.logout(player);
        player = null;
        say(PLAYER_NAME + " left");
    }

    private void stop() {
        logout();
        server.saveAll();
        PacketDistributor.flush();
        say("stopped");
    }

    /** Another mod's animatable entity, placed beside the player. */
    private void summon(String name) {
        Level level = player.level();
        Entity entity = new Animatable(level, name);
        entity.setPos(player.getX() + 2, player.getY(), player.getZ());
        level.addEntity(entity);
        say("summoned " + name);
    }

    private static final class Animatable extends Entity implements GeoAnimatable {
        Animatable(Level level, String name) {
            super(level, UUID.randomUUID(), name);
        }

        @Override
        public void triggerAnim(String controllerName, String animName) {
            System.out.println("[anim] " + getName().getString() + " " + controllerName + "/" + animName);
        }
    }

    private static void say(String message) {
        System.out.println("[console] " + message);
    }

    private static Map<String, String> loadLanguage(ResourceManager assets) throws IOException {
        Map<String, String> entries = new HashMap<>();
        Map<ResourceLocation, Resource> files = assets.listResources("lang", id -> id.getPath().equals("lang/en_us.json"));
        for (Resource resource : files.values()) {
            try (Reader reader = new InputStreamReader(resource.open(), StandardCharsets.UTF_8)) {
                JsonElement json = JsonParser.parseReader(reader);
                json.getAsJsonObject().entrySet().forEach(entry -> entries.put(entry.getKey(), entry.getValue().getAsString()));
            }
        }
        return entries;
    }
}
