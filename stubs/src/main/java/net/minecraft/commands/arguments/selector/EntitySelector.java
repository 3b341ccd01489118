// Stand-in for Minecraft's EntitySelector: not the real EntitySelector.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

/** Finds the entity whose name or UUID is the target, in any level of the server. */
public class EntitySelector {
    private static final SimpleCommandExceptionType NOT_FOUND =
            new SimpleCommandExceptionType(Component.literal("No entity was found"));

    private final String target;

    EntitySelector(String target) {
        this.target = target;
    }

    public Entity findSingleEntity(CommandSourceStack source) throws CommandSyntaxException {
        for (ServerLevel level : source.getServer().getAllLevels()) {
            for (Entity entity : level.entities()) {
                if (entity.getName().getString().equals(target) || entity.getUUID().toString().equals(target)) {
                    return entity;
                }
            }
        }
        throw NOT_FOUND.create();
    }
}
