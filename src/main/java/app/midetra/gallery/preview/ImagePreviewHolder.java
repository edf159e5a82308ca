/*
 * Binds a photo page in the gallery preview. After the base view setup, it gives the image view a
 * transition name built from the file's content URI, then loads that URI into the image view.
 */
package app.midetra.gallery.preview;

import android.view.ViewGroup;
import android.widget.ImageView;

import app.midetra.ViewIds;
import app.midetra.gallery.grid.GalleryItem;
import app.midetra.domain.model.Album;
import app.midetra.media_preview.holder.CurrentPageHandler;
import app.midetra.media_preview.holder.ImageViewHolder;

public final class ImagePreviewHolder extends ImageViewHolder<PreviewItem.ImagePreviewItem> {

    public ImagePreviewHolder(ViewGroup parent, CurrentPageHandler currentPageHandler) {
        super(parent, currentPageHandler);
    }

    @Override
    protected void bind(PreviewItem.ImagePreviewItem data, int position) {
        super.configureView(data, position);
        ImageView imageView = (ImageView)this.itemView.findViewById(ViewIds.preview_image);
        // The name is set before the type check, so it is already in place even if the check
        // throws.
        imageView.setTransitionName(GalleryItem.Companion.toUriString(data.getMediaFile()));
        // ImagePreviewItem accepts only AlbumPhoto files, so this requirement holds for any item
        // built through that constructor.
        if (!(data.getMediaFile() instanceof Album.MediaFile.AlbumPhoto)) {
            String message = "Failed requirement.".toString();
            throw new IllegalArgumentException(message);
        } else {
            this.setImageUri(imageView, data.getMediaFile().getContentUri());
        }
    }
}
