/*
 * View state for a world thumbnail, holding the thumbnail Uri and whether it is still loading,
 * both in final fields.
 */
package app.midetra.world.thumbnail;

import android.net.Uri;

import java.util.Objects;

public final class WorldThumbnailViewState {
    private final Uri thumbnail;
    private final boolean isLoading;

    public WorldThumbnailViewState(Uri thumbnail, boolean isLoading) {
        this.thumbnail = thumbnail;
        this.isLoading = isLoading;
    }

    public final Uri getThumbnail() {
        return thumbnail;
    }

    public final boolean isLoading() {
        return isLoading;
    }

    /**
     * The initial state uses Uri.EMPTY as the thumbnail with loading set to true, so a new screen
     * starts loading with no image.
     */
    public WorldThumbnailViewState() {
        this(Uri.EMPTY, true);
    }

    /**
     * Returns a new state. To change one field, callers pass the current value of the other.
     */
    public final WorldThumbnailViewState copy(Uri thumbnail, boolean isLoading) {
        return new WorldThumbnailViewState(thumbnail, isLoading);
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof WorldThumbnailViewState) {
                WorldThumbnailViewState other = (WorldThumbnailViewState) o;
                if (Objects.equals(thumbnail, other.thumbnail) && isLoading == other.isLoading) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        Uri thumbnail = this.thumbnail;
        // The hash is the thumbnail's hash (0 for null) times 31, plus 1 when loading or 0
        // otherwise. For example, a null thumbnail while loading hashes to 0*31 + 1 = 1.
        int result = (thumbnail != null ? thumbnail.hashCode() : 0) * 31;
        return result + (isLoading ? 1 : 0);
    }

    @Override
    public String toString() {
        return "WorldThumbnailViewState(thumbnail=" + thumbnail + ", isLoading=" + isLoading + ")";
    }
}
