// Stand-in for Minecraft's MusicManager: not the real MusicManager.
package net.minecraft.client.sounds;

/** The game's own background music, which the stand-in never starts. */
public class MusicManager {
    public void stopPlaying() {
        System.out.println("[sound] background music stopped");
    }
}
