// Stand-in for Minecraft's ServerPlayer: not the real ServerPlayer.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

/** A logged-in player on the server. */
public class ServerPlayer extends Player {
    private final MinecraftServer server;

    public ServerPlayer(MinecraftServer server, ServerLevel level, UUID uuid, String name) {
        super(level, uuid, name);
        this.server = server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this, server.getPlayerList().getOpLevel(), "[chat] ");
    }

    public void sendSystemMessage(Component message) {
        // Prints to standard output, unlike Minecraft, which sends the message to the player's
        // client.
        System.out.println("[chat] " + message.getString());
    }
}
