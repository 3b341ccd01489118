// Stand-in for NeoForge's PacketDistributor: not the real PacketDistributor.
package net.neoforged.neoforge.network;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Encodes payloads with their registered codec and queues them; the host delivers the queue after
 * the current step, in order, as a connection between the integrated server and the client would.
 */
public final class PacketDistributor {
    private static final Deque<Runnable> QUEUE = new ArrayDeque<>();

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        send(player, payload);
        for (CustomPacketPayload more : payloads) send(player, more);
    }

    public static void sendToAllPlayers(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        MinecraftServer server = Minecraft.getInstance().getSingleplayerServer();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) sendToPlayer(player, payload, payloads);
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        send(null, payload);
        for (CustomPacketPayload more : payloads) send(null, more);
    }

    /** Queues a delivery that runs after the current step. */
    public static void queue(Runnable delivery) {
        QUEUE.add(delivery);
    }

    /** Delivers everything queued, including what the deliveries themselves send. */
    public static void flush() {
        Runnable next;
        while ((next = QUEUE.poll()) != null) next.run();
    }

    /** Sends to the client of {@code to}, or to the server when {@code to} is null. */
    private static <T extends CustomPacketPayload> void send(ServerPlayer to, CustomPacketPayload payload) {
        PayloadRegistrar.Registration<T> registration = PayloadRegistrar.registration(payload.type());
        if (registration.toClient() != (to != null)) {
            throw new IllegalStateException("Payload " + payload.type().id() + " cannot be sent that way");
        }
        Minecraft minecraft = Minecraft.getInstance();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(minecraft.getSingleplayerServer().registryAccess());
        @SuppressWarnings("unchecked") T typed = (T) payload;
        registration.codec().encode(buf, typed);
        queue(() -> {
            Player client = minecraft.player;
            Player receiver = client == null ? null
                    : to == null ? minecraft.getSingleplayerServer().getPlayerList().getPlayer(client.getUUID())
                    : client.getUUID().equals(to.getUUID()) ? client : null;
            // Other logged-in players have no client here, and a player who left gets nothing.
            if (receiver == null) return;
            T decoded = registration.codec().decode(buf);
            registration.handler().handle(decoded, () -> receiver);
        });
    }
}
