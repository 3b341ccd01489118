// Stand-in for Minecraft's Input: not the real Input.
package net.minecraft.client.player;

/** The local player's movement input for one tick. */
public class Input {
    public boolean up;
    public boolean down;
    public boolean left;
    public boolean right;
    public boolean jumping;
    public boolean shiftKeyDown;
    public float forwardImpulse;
    public float leftImpulse;
}
