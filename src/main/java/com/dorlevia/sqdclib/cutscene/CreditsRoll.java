package com.dorlevia.sqdclib.cutscene;

/**
 * Pure layout arithmetic for the end-roll, kept free of any renderer.
 */
public final class CreditsRoll {

    /**
     * The vertical offset at a given progress: the viewport height at zero,
     * moving up until the whole content has left the viewport at one.
     */
    public static int offset(float progress, int viewport, int content) {
        float p = Math.max(0.0F, Math.min(1.0F, progress));
        // Example: viewport 200, content 600. p = 0 gives 200, p = 0.5 gives -200, p = 1 gives
        // -600. The cast truncates toward zero.
        return (int) (viewport - p * (viewport + content));
    }

    /**
     * Progress through the roll, clamped to [0, 1] and squared when
     * {@code speedUp} is set.
     */
    public static float progress(float time, int start, int duration, boolean speedUp) {
        // Math.max keeps a zero or negative duration from dividing by zero; such a roll jumps
        // straight to 1 once time passes start.
        float raw = (time - start) / Math.max(1, duration);
        float clamped = Math.max(0.0F, Math.min(1.0F, raw));
        // Squaring keeps both endpoints at 0 and 1 but starts slow and finishes fast.
        return speedUp ? clamped * clamped : clamped; // ease-in
    }

    /**
     * Total height of the rolling block: line heights plus the gap after
     * each one that has a gap.
     */
    public static int contentHeight(int[] lineHeights, int[] gaps) {
        int total = 0;
        for (int i = 0; i < lineHeights.length; i++) {
            total += lineHeights[i];
            // A shorter gaps array adds nothing for the remaining lines; extra gaps are ignored.
            if (i < gaps.length) {
                total += gaps[i];
            }
        }
        return total;
    }

    private CreditsRoll() {
    }
}
