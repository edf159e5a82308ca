/*
 * Immutable value holding a download's total byte count and a float progress, with Kotlin-style
 * default-argument constructors, copy helpers and value-based equals and hashCode. Both fields
 * default to zero, and the copy methods return new instances instead of changing this one.
 */
package app.midetra.asset.download;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AssetDownloadViewState {
    private final long totalBytes;


    private final float progress;

    public final float getProgress() {
        return progress;
    }

    public final long getTotalBytes() {
        return totalBytes;
    }

    public AssetDownloadViewState(long totalBytes, float progress) {
        this.totalBytes = totalBytes;
        this.progress = progress;
    }

    // Default-argument constructor: set bits in mask select the default value
    public AssetDownloadViewState(long totalBytes, float progress, int mask, DefaultConstructorMarker marker) {
        // Bit 1 of the mask replaces totalBytes with 0 and bit 2 replaces progress with 0.0f; the
        // marker is ignored.
        this((mask & 1) != 0 ? 0L : totalBytes, (mask & 2) != 0 ? 0.0f : progress);
    }

    public AssetDownloadViewState() {
        // Mask 3 sets both bits, so the arguments passed here are discarded and both fields become
        // zero.
        this(0L, 0.0f, 3, null);
    }

    public final AssetDownloadViewState copy(long totalBytes, float progress) {
        return new AssetDownloadViewState(totalBytes, progress);
    }

    /**
     * Set mask bits keep the source's value instead of the argument: with mask 1, totalBytes comes
     * from the source and progress from the argument; with mask 3 the result equals the source.
     */
    public static AssetDownloadViewState copy$default(AssetDownloadViewState assetDownloadViewState, long totalBytes, float progress, int mask, Object obj) {
        if ((mask & 1) != 0) {
            totalBytes = assetDownloadViewState.totalBytes;
        }
        if ((mask & 2) != 0) {
            progress = assetDownloadViewState.progress;
        }
        return assetDownloadViewState.copy(totalBytes, progress);
    }

    @Override
    public String toString() {
        return "AssetDownloadViewState(totalBytes=" + this.totalBytes + ", progress=" + this.progress + ")";
    }


    @Override
    public int hashCode() {
        return (Long.hashCode(this.totalBytes) * 31) + Float.hashCode(this.progress);
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof AssetDownloadViewState) {
                AssetDownloadViewState assetDownloadViewState = (AssetDownloadViewState) obj;
                // Float.compare makes two NaN progress values equal and keeps 0.0f apart from
                // -0.0f, in step with Float.hashCode.
                if (this.totalBytes == assetDownloadViewState.totalBytes && Float.compare(this.progress, assetDownloadViewState.progress) == 0) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
