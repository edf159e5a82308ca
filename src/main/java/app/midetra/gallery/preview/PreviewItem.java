/*
 * Items for the gallery preview pager. The abstract base holds the media file, checked flag and
 * enabled flag. The two nested subclasses accept only a photo or only a video, and each fixes its
 * view type from PreviewAdapter.MediaType2.
 */
package app.midetra.gallery.preview;

import app.midetra.domain.model.Album;

import io.magic.views.recycler.DiffableItem;

public abstract class PreviewItem extends DiffableItem {
    private final Album.MediaFile mediaFile;
    private final boolean isEnabled;
    private final boolean checked;

    public final Album.MediaFile getMediaFile() {
        return this.mediaFile;
    }

    public final boolean isEnabled() {
        return this.isEnabled;
    }

    public final boolean isChecked() {
        return this.checked;
    }

    /**
     * Because the constructor is private, only the nested subclasses can extend this class, so
     * every preview item is either an image or a video.
     */
    private PreviewItem(Album.MediaFile mediaFile, boolean checked, boolean isEnabled) {
        super();
        this.mediaFile = mediaFile;
        this.checked = checked;
        this.isEnabled = isEnabled;
    }

    public static final class ImagePreviewItem extends PreviewItem {

        private final int viewType;

        public ImagePreviewItem(Album.MediaFile.AlbumPhoto mediaFile, boolean checked, boolean isEnabled) {
            super(mediaFile, checked, isEnabled);
            // The view type is fixed by the subclass, so the adapter maps this item to
            // ImagePreviewHolder.
            this.viewType = PreviewAdapter.MediaType2.IMAGE.getValue();
        }

        @Override
        public int getViewType() {
            return this.viewType;
        }
    }

    public static final class VideoPreviewItem extends PreviewItem {

        private final int viewType;

        public VideoPreviewItem(Album.MediaFile.AlbumVideo mediaFile, boolean checked, boolean isEnabled) {
            super(mediaFile, checked, isEnabled);
            // The same pattern as the image item, mapping to VideoPreviewHolder.
            this.viewType = PreviewAdapter.MediaType2.VIDEO.getValue();
        }

        @Override
        public int getViewType() {
            return this.viewType;
        }
    }

}
