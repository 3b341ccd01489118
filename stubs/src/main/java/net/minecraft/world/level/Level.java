// Stand-in for Minecraft's Level: not the real Level.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

/** A level and the entities in it. */
public abstract class Level {
    private final List<Entity> entities = new ArrayList<>();

    public abstract RegistryAccess registryAccess();

    public void addEntity(Entity entity) {
        entities.add(entity);
        entity.setLevel(this);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public List<Entity> entities() {
        return entities;
    }

    public List<Entity> getEntities(Entity except, AABB area, Predicate<? super Entity> predicate) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entities) {
            // Only the entity's position point is tested here, where Minecraft tests whether its
            // bounding box intersects the area.
            if (entity != except && area.contains(entity.position()) && predicate.test(entity)) found.add(entity);
        }
        return found;
    }
}
