/*
 * Mutable holder for a fixed limit plus a peak and a count that callers set freely; nothing here
 * compares the count or the peak against the limit.
 */
package app.midetra.avatars.cnn.helpers;

public final class FrameCounter {
    private int peak = 0;
    private int count = 0;
    private final int limit;

    public FrameCounter(int limit) {
        this.limit = limit;
    }

    public final int getLimit() {
        return limit;
    }

    public final int getPeak() {
        return peak;
    }

    public final void setPeak(int peak) {
        this.peak = peak;
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int count) {
        this.count = count;
    }
}
