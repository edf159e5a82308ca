/*
 * Immutable snapshot of asset download progress: a progress value, the total size in bytes and
 * whether a connection is still being set up. DownloadingController shows connecting states as a
 * reset progress bar and other states as downloaded-of-total megabytes. copy builds a changed
 * instance, and equals and hashCode both use all three fields, so they stay consistent.
 */
package app.midetra.onboarding.assets_downloading;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DownloadingState {
    /**
     * Passed directly to the progress bar and multiplied by the total megabytes to get the
     * downloaded amount.
     */
    private final float percent;
    private final long totalBytes;
    private final boolean isConnecting;

    public DownloadingState(float percent, long totalBytes, boolean isConnecting) {
        this.percent = percent;
        this.totalBytes = totalBytes;
        this.isConnecting = isConnecting;
    }

    public final float getPercent() {
        return this.percent;
    }

    public final long getTotalBytes() {
        return this.totalBytes;
    }

    public final boolean isConnecting() {
        return this.isConnecting;
    }

    // Mask bits 0..2 select the current value of percent, totalBytes and isConnecting respectively.
    @NotNull
    public static DownloadingState copy$default(DownloadingState base, float percent, long totalBytes, boolean isConnecting, int mask, Object marker) {

        // Example: mask 5 sets bits 0 and 2, so the result keeps base.percent and
        // base.isConnecting and takes the new totalBytes.
        return base.copy((mask & 1) != 0 ? base.percent : percent, (mask & 2) != 0 ? base.totalBytes : totalBytes, (mask & 4) != 0 ? base.isConnecting : isConnecting);
    }

    @NotNull
    public final DownloadingState copy(float percent, long totalBytes, boolean isConnecting) {
        return new DownloadingState(percent, totalBytes, isConnecting);
    }

    @NotNull
    @Override
    public String toString() {
        return "AssetsDownloadingState(percent=" + percent + ", totalBytes=" + totalBytes + ", isConnecting=" + isConnecting + ")";
    }

    @Override
    public int hashCode() {
        // Combines the three fields with the usual multiplier of 31; the connecting flag adds 1 or
        // 0.
        int result = Float.hashCode(percent);
        result = result * 31 + Long.hashCode(totalBytes);
        result = result * 31;
        return result + (isConnecting ? 1 : 0);
    }

    @Override
    public boolean equals(@Nullable Object object) {

        if (this != object) {

            if (object instanceof DownloadingState) {

                DownloadingState assetsDownloadingState = (DownloadingState) object;

                // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which
                // matches Float.hashCode.
                if (Float.compare(percent, assetsDownloadingState.percent) == 0 && totalBytes == assetsDownloadingState.totalBytes && isConnecting == assetsDownloadingState.isConnecting) {
                    return true;

                }
            }

            return false;
        }

        return true;
    }
}
