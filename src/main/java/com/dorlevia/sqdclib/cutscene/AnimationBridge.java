package com.dorlevia.sqdclib.cutscene;

import java.lang.reflect.Method;
import java.util.Map;

import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

/**
 * Optional integration with GeckoLib animatables.
 *
 * The animatable interface is located by name and resolved by reflection,
 * so GeckoLib does not need to be present. When it is absent, or when the
 * target is not animatable, {@link #trigger} simply reports failure.
 */
public final class AnimationBridge {
    private static final String ANIMATABLE = "software.bernie.geckolib.animatable.GeoAnimatable";
    private static final String CACHE = "getAnimatableInstanceCache";
    /** The speed setter of an animation controller, looked up on the controller found at run time. */
    private static final String SPEED = "setAnimationSpeed";

    @Nullable
    private static final Class<?> ANIMATABLE_CLASS = lookup();
    @Nullable
    private static final Method TRIGGER = method("triggerAnim", String.class, String.class);

    /**
     * SPEED is not required here; a missing speed method only disables applySpeed, not triggering.
     */
    public static boolean available() {
        return ANIMATABLE_CLASS != null && TRIGGER != null;
    }

    /**
     * Plays the cue on the entity when possible.
     *
     * @return {@code true} when the animation could be triggered
     */
    public static boolean trigger(Entity entity, AnimationCue cue) {
        if (!available() || !ANIMATABLE_CLASS.isInstance(entity)) {
            return false;
        }
        try {
            TRIGGER.invoke(entity, cue.controller(), cue.name());
            // Runs after the trigger has succeeded, and applySpeed swallows its own failures, so a
            // speed problem never turns a triggered animation into a false result.
            applySpeed(entity, cue);
            return true;
        } catch (Throwable ignored) {
            // Any reflective failure is reported as an untriggered animation.
            return false;
        }
    }

    /**
     * Sets the speed of the cue's controller, looked up by reflection through
     * the entity's instance cache and animatable manager. Failures are ignored.
     */
    private static void applySpeed(Entity entity, AnimationCue cue) {
        // The default speed of exactly 1.0 skips the reflective lookup entirely.
        if (cue.speed() == 1.0F) {
            return;
        }
        try {
            Object cache = entity.getClass().getMethod(CACHE).invoke(entity);
            if (cache == null) {
                return;
            }
            Object controller = findController(cache, entity, cue.controller());
            if (controller != null) {
                // The setter belongs to the controller, not the animatable. Reflection widens the
                // float speed when it takes a double.
                for (Method speed : controller.getClass().getMethods()) {
                    if (speed.getName().equals(SPEED) && speed.getParameterCount() == 1) {
                        speed.invoke(controller, cue.speed());
                        return;
                    }
                }
            }
        } catch (Throwable ignored) {
            // Optional feature -- see the method comment.
        }
    }

    @Nullable
    private static Object findController(Object cache, Entity entity, String name) throws Throwable {
        Object manager = cache.getClass().getMethod("getManagerForId", int.class)
                .invoke(cache, entity.getId());
        if (manager == null) {
            return null;
        }
        Object controllers = manager.getClass().getMethod("getAnimationControllers").invoke(manager);
        if (controllers instanceof Map<?, ?> map) {
            // A controller name missing from the map yields null, and the speed is then left
            // unchanged.
            return map.get(name);
        }
        return null;
    }

    @Nullable
    private static Class<?> lookup() {
        try {
            return Class.forName(ANIMATABLE);
        } catch (Throwable missing) {
            return null;
        }
    }

    @Nullable
    private static Method method(String name, Class<?>... params) {
        if (ANIMATABLE_CLASS == null) {
            return null;
        }
        try {
            return ANIMATABLE_CLASS.getMethod(name, params);
        } catch (Throwable missing) {
            return null;
        }
    }

    private AnimationBridge() {
    }
}
