/*
 * Keeps a running mean of the most recent windowSize numbers. It holds them in a FIFO list and
 * adjusts a running sum on each add instead of summing again.
 */
package io.magic.common;

import java.util.LinkedList;

import kotlin.jvm.internal.Intrinsics;

public final class MovingAverage {
    private double sum;
    private final LinkedList<Number> values = new LinkedList();
    private final int windowSize;

    public MovingAverage(int windowSize) {
        this.windowSize = windowSize;
    }

    public final void add(Number num) {
        Intrinsics.checkNotNullParameter(num, "num");
        this.sum += num.doubleValue();
        this.values.add(num);
        if (this.values.size() > this.windowSize) {
            // A window of 3 fed 1, 2, 3, 4 drops the 1, leaving a sum of 9 and an average of 3. A
            // window of 0 drops each value at once.
            this.sum -= this.values.remove().doubleValue();
        }
    }

    // Divides by at least 1 so an empty window yields 0.
    public final double getAverage() {
        return this.sum / ((double) kotlin.ranges.RangesKt.coerceAtLeast(this.values.size(), 1));
    }
}
