/*
 * Immutable value for one gallery grid cell: a media file, its pick order and whether it can be
 * picked. Equality and hashing cover exactly these three fields, and the companion turns a file
 * into the URI string that the preview also uses as a transition name.
 */
package app.midetra.gallery.grid;

import app.midetra.domain.model.Album;

import io.magic.views.recycler.DiffableItem;

import kotlin.jvm.internal.Intrinsics;

public final class GalleryItem extends DiffableItem {

    public static final Companion Companion = new Companion();

    /**
     * Every gallery item reports -1, and GalleryAdapter ignores the view type.
     */
    private final int viewType = -1;

    private final Album.MediaFile mediaFile;
    private final int pickedOrder;
    private final boolean isEnabled;

    public GalleryItem(Album.MediaFile mediaFile, int pickedOrder, boolean isEnabled) {
        super();
        this.mediaFile = mediaFile;
        this.pickedOrder = pickedOrder;
        this.isEnabled = isEnabled;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    public final Album.MediaFile getMediaFile() {
        return this.mediaFile;
    }

    public final int getPickedOrder() {
        return this.pickedOrder;
    }

    public final boolean isEnabled() {
        return this.isEnabled;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof GalleryItem) {
                GalleryItem other = (GalleryItem)o;
                // Two items are equal only when the file, pick order and enabled flag all match,
                // so a change in pick order makes a cell count as changed.
                if (Intrinsics.areEqual(this.mediaFile, other.mediaFile) && this.pickedOrder == other.pickedOrder && this.isEnabled == other.isEnabled) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        Album.MediaFile file = this.mediaFile;
        // Example: with a file hash of h, a pick order of 2 and enabled true, the result is (h*31
        // + 2)*31 + 1; a null file counts as 0.
        int result = ((file != null ? file.hashCode() : 0) * 31 + Integer.hashCode(this.pickedOrder)) * 31;
        int enabled = this.isEnabled ? 1 : 0;
        // The boolean adds 1 when true and 0 when false.
        return result + (enabled != 0 ? 1 : enabled);
    }

    @Override
    public String toString() {
        return "GalleryItem(mediaFile=" + this.mediaFile + ", pickedOrder=" + this.pickedOrder + ", isEnabled=" + this.isEnabled + ")";
    }

    public static final class Companion {
        /**
         * Gives the content URI as a string; ImagePreviewHolder sets the same string as its
         * transition name, so grid and preview produce matching names for one file.
         */
        public static String toUriString(Album.MediaFile mediaFile) {
            return mediaFile.getContentUri().toString();
        }

        private Companion() {
        }
    }
}
