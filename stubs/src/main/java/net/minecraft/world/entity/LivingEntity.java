// Stand-in for Minecraft's LivingEntity: not the real LivingEntity.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    public LivingEntity(Level level, UUID uuid, String name) {
        super(level, uuid, name);
    }
}
