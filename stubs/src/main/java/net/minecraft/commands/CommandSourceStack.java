// Stand-in for Minecraft's CommandSourceStack: not the real CommandSourceStack.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

/** Who runs a command: a player or the console, with a permission level; output prints with a prefix. */
public class CommandSourceStack {
    private static final SimpleCommandExceptionType PLAYER_REQUIRED =
            new SimpleCommandExceptionType(Component.literal("A player is required to run this command here"));

    private final MinecraftServer server;
    @Nullable
    private final ServerPlayer player;
    private final int permission;
    private final String prefix;

    public CommandSourceStack(MinecraftServer server, @Nullable ServerPlayer player, int permission, String prefix) {
        this.server = server;
        this.player = player;
        this.permission = permission;
        this.prefix = prefix;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public boolean hasPermission(int level) {
        return permission >= level;
    }

    public CommandSourceStack withPermission(int level) {
        return new CommandSourceStack(server, player, level, prefix);
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw PLAYER_REQUIRED.create();
        return player;
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        // Prints the text to standard output and ignores broadcastToAdmins, unlike Minecraft,
        // which sends it to the source and, when that flag is set, also to operators.
        System.out.println(prefix + message.get().getString());
    }

    public void sendFailure(Component message) {
        System.out.println(prefix + "error: " + message.getString());
    }
}
