package com.dorlevia.sqdclib.client;

import net.minecraft.client.player.Input;

/**
 * Holds the local player in place by wiping one tick's movement input. It is called from
 * {@code MovementInputUpdateEvent}, after the keys were read into the input and before the player
 * moves by it, so it has to be called again every tick the lock lasts.
 */
public final class ClientInputLock {

    /** Zeroes this tick's movement: both impulses and the forward, back, left, right, jump and sneak keys. */
    public static void clear(Input input) {
        // The impulses are what walk the player, but jumping and sneaking read their own flags, so
        // those are cleared as well as the direction keys.
        input.forwardImpulse = 0.0F;
        input.leftImpulse = 0.0F;
        input.up = false;
        input.down = false;
        input.left = false;
        input.right = false;
        input.jumping = false;
        input.shiftKeyDown = false;
    }

    private ClientInputLock() {
    }
}
