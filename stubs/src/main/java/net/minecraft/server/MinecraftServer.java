// Stand-in for Minecraft's integrated server: not the real MinecraftServer.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.Commands;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.attachment.AttachmentSyncHandler;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.INBTSerializable;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.registries.DataPackRegistryEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The server of one world folder: an overworld and a nether, its players, data packs and commands. */
public class MinecraftServer {
    private static final Logger LOGGER = LoggerFactory.getLogger(MinecraftServer.class);

    private final Path worldDir;
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final ResourceManager resourceManager;
    private final Commands commands = new Commands();
    private final PlayerList playerList = new PlayerList(this);
    private final ServerLevel overworld;
    private final ServerLevel nether;

    public MinecraftServer(Path worldDir, List<Path> dataPacks) {
        this.worldDir = worldDir;
        this.resourceManager = new ResourceManager("data", dataPacks);
        registryAccess.add(BuiltInRegistries.SOUND_EVENT);
        this.overworld = new ServerLevel(this, ResourceLocation.withDefaultNamespace("overworld"), worldDir.resolve("data"));
        this.nether = new ServerLevel(this, ResourceLocation.withDefaultNamespace("the_nether"), worldDir.resolve("DIM-1/data"));
    }

    /** Fills each data pack registry from {@code data/<pack ns>/<registry ns>/<registry path>/<name>.json}. */
    public void loadRegistries(List<DataPackRegistryEvent.Entry<?>> entries) {
        for (DataPackRegistryEvent.Entry<?> entry : entries) registryAccess.add(load(entry));
    }

    private <T> Registry<T> load(DataPackRegistryEvent.Entry<T> entry) {
        Registry<T> registry = new Registry<>(entry.key());
        ResourceLocation key = entry.key().location();
        String folder = key.getNamespace().equals("minecraft") ? key.getPath() : key.getNamespace() + "/" + key.getPath();
        Map<ResourceLocation, Resource> files = resourceManager.listResources(folder, id -> id.getPath().endsWith(".json"));
        files.forEach((file, resource) -> {
            String path = file.getPath();
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(file.getNamespace(),
                    path.substring(folder.length() + 1, path.length() - ".json".length()));
            try (Reader reader = new InputStreamReader(resource.open(), StandardCharsets.UTF_8)) {
                JsonElement json = JsonParser.parseReader(reader);
                DataResult<T> result = entry.codec().parse(json);
                if (result.isSuccess()) {
                    registry.register(id, result.getOrThrow());
                } else {
                    LOGGER.error("Couldn't parse element {} of {}: {}", id, key, result.message().orElse(""));
                }
            } catch (IOException | RuntimeException e) {
                LOGGER.error("Couldn't read element {} of {}: {}", id, key, e.getMessage());
            }
        });
        return registry;
    }

    public void start() {
        // Only these two events are posted here, where Minecraft's startup also loads the world
        // and posts other lifecycle events such as ServerStartingEvent.
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public List<ServerLevel> getAllLevels() {
        // Only two levels exist here, where Minecraft's server also has the end and any other
        // loaded dimensions.
        return List.of(overworld, nether);
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    /** One game tick of the server: each player ticks. */
    public void tickServer() {
        // Only the player tick events are posted here, where Minecraft's server also ticks every
        // level, its entities and the network connections.
        for (ServerPlayer player : List.copyOf(playerList.getPlayers())) {
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(player));
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
        }
    }

    /** Sends an attachment of {@code holder} to the clients its sync handler picks. */
    public <T> void syncAttachment(Entity holder, AttachmentType<T> type) {
        AttachmentSyncHandler<T> handler = type.syncHandler();
        if (handler == null) return;
        T value = holder.getData(type);
        for (ServerPlayer to : playerList.getPlayers()) {
            if (!handler.sendToPlayer(holder, to)) continue;
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(registryAccess);
            handler.write(buf, value, false);
            PacketDistributor.queue(() -> {
                net.minecraft.client.player.LocalPlayer client = net.minecraft.client.Minecraft.getInstance().player;
                // Only the local player has a client, and it holds a copy of itself alone.
                if (client == null || !client.getUUID().equals(to.getUUID()) || !client.getUUID().equals(holder.getUUID())) return;
                @SuppressWarnings("unchecked") T previous = (T) client.attachments().get(type);
                T read = handler.read(client, buf, previous);
                if (read != null) client.setData(type, read);
            });
        }
    }

    // --- players ---------------------------------------------------------------------------------

    /** Logs a player in: reads their saved attachments, places them, syncs and posts the login event. */
    public ServerPlayer login(String name) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(this, overworld, uuid, name);
        Path file = playerFile(uuid);
        if (Files.exists(file)) {
            try {
                readAttachments(player, NbtIo.read(file));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        playerList.getPlayers().add(player);
        overworld.addEntity(player);
        return player;
    }

    /** Sends every synced attachment the player holds, then posts the login event. */
    public void joined(ServerPlayer player) {
        for (AttachmentType<?> type : List.copyOf(player.attachments().keySet())) player.syncData(type);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    public void logout(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        savePlayer(player);
        playerList.getPlayers().remove(player);
        player.level().removeEntity(player);
    }

    /** Replaces a dead player with a new one, carrying the copyOnDeath attachments over. */
    public ServerPlayer respawn(ServerPlayer dead) {
        // The new player always appears in the overworld, where Minecraft uses the player's
        // respawn point, which may lie in another dimension.
        ServerPlayer player = new ServerPlayer(this, overworld, dead.getUUID(), dead.getName().getString());
        CompoundTag kept = new CompoundTag();
        dead.attachments().forEach((type, value) -> {
            if (type.copyOnDeath()) writeAttachment(kept, type, value);
        });
        readAttachments(player, kept);
        playerList.getPlayers().set(playerList.getPlayers().indexOf(dead), player);
        dead.level().removeEntity(dead);
        overworld.addEntity(player);
        for (AttachmentType<?> type : List.copyOf(player.attachments().keySet())) player.syncData(type);
        return player;
    }

    /** Moves a player to the other level and posts the dimension change. */
    public void changeDimension(ServerPlayer player) {
        ServerLevel target = player.level() == overworld ? nether : overworld;
        player.level().removeEntity(player);
        target.addEntity(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player));
    }

    /** Writes the world's saved data and every player's attachments. */
    public void saveAll() {
        // Only level saved data and player attachments are written here, where Minecraft's save
        // also writes chunks, the level data and full player data.
        for (ServerLevel level : getAllLevels()) level.getDataStorage().save();
        for (ServerPlayer player : playerList.getPlayers()) savePlayer(player);
    }

    private void savePlayer(ServerPlayer player) {
        // The file holds only the attachments, while Minecraft's player file holds the whole
        // player, from inventory to position.
        CompoundTag tag = new CompoundTag();
        player.attachments().forEach((type, value) -> writeAttachment(tag, type, value));
        try {
            Files.createDirectories(playerFile(player.getUUID()).getParent());
            NbtIo.write(tag, playerFile(player.getUUID()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void writeAttachment(CompoundTag into, AttachmentType<?> type, Object value) {
        ResourceLocation id = NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type);
        if (id != null && value instanceof INBTSerializable<?> serializable) {
            into.put(id.toString(), serializable.serializeNBT(registryAccess));
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void readAttachments(ServerPlayer player, CompoundTag tag) {
        for (String key : tag.getAllKeys()) {
            NeoForgeRegistries.ATTACHMENT_TYPES.getOptional(ResourceLocation.parse(key)).ifPresent(type -> {
                Object value = type.create(player);
                if (value instanceof INBTSerializable serializable) {
                    serializable.deserializeNBT(registryAccess, (Tag) tag.get(key));
                    player.setData((AttachmentType) type, value);
                }
            });
        }
    }

    private Path playerFile(UUID uuid) {
        return worldDir.resolve("playerdata").resolve(uuid + ".dat");
    }
}
