/*
 * Immutable holder for an unpacking progress value, defaulting to 0.0f, with value-based equality.
 */
package app.midetra.assets.unpack;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class UnpackAssetViewState {
    private final float progress;

    public final float getProgress() {
        return progress;
    }


    public UnpackAssetViewState(float progress) {
        this.progress = progress;
    }

    // Default-argument constructor: set bits in mask select the default value
    public UnpackAssetViewState(float progress, int mask, DefaultConstructorMarker marker) {
        // Bit 1 of the mask replaces progress with 0.0f.
        this((mask & 1) != 0 ? 0.0f : progress);
    }

    public UnpackAssetViewState() {
        // Mask 1 discards the 0.0f argument and applies the default, which is also 0.0f.
        this(0.0f, 1, null);
    }

    public final UnpackAssetViewState copy(float progress) {
        return new UnpackAssetViewState(progress);
    }

    @Override
    public String toString() {
        return "UnpackAssetViewState(progress=" + this.progress + ")";
    }


    @Override
    public int hashCode() {
        return Float.hashCode(this.progress);
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            // Float.compare makes NaN equal to NaN and keeps 0.0f and -0.0f distinct, in step with
            // Float.hashCode.
            return (obj instanceof UnpackAssetViewState) && Float.compare(this.progress, ((UnpackAssetViewState) obj).progress) == 0;
        }
        return true;
    }
}
