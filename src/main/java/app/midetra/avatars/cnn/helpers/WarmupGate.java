/*
 * Process-wide gate whose level, from 0 to 5, and direction flag are static and shared through
 * INSTANCE; update moves the level by one and clamps it to that range.
 */
package app.midetra.avatars.cnn.helpers;

import kotlin.ranges.RangesKt;

public final class WarmupGate {
    private static int level;
    private static boolean rising;
    public static final WarmupGate INSTANCE;


    public final boolean isReady() {
        // Ready after a reset or a decrease, or once the level reaches 5; for example, from reset,
        // update(true) gives level 1, which is not ready.
        return !rising || isFull();
    }

    public final boolean isFull() {
        return level == 5;
    }

    public final void reset() {
        level = 0;
        rising = false;
    }

    public final void update(boolean increase) {
        rising = increase;
        int next = increase ? level + 1 : level - 1;
        int min = 0;
        int max = 5;

        level = RangesKt.coerceIn(next, min, max);
    }

    private WarmupGate() {
    }

    static {
        INSTANCE = new WarmupGate();
    }
}
