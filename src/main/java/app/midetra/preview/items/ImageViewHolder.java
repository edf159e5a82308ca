/*
 * Binds a photo item to an image page: after the base class configures the view, it names the
 * image view after the item key for shared-element transitions and loads the picture from the
 * item's local file.
 */
package app.midetra.preview.items;

import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.midetra.ViewIds;
import app.midetra.media_preview.holder.CurrentPageHandler;

public final class ImageViewHolder extends app.midetra.media_preview.holder.ImageViewHolder<MediaItem.PhotoItem> {

    public ImageViewHolder(ViewGroup parent, CurrentPageHandler currentPageHandler) {
        super(parent, currentPageHandler);
    }

    @Override
    protected void bind(MediaItem.PhotoItem data, int position) {
        super.configureView(data, position);

        ImageView imageView = itemView.findViewById(ViewIds.image_viewer_view);
        imageView.setTransitionName(data.getKey());
        setImageUri(imageView, Uri.fromFile(data.getFile()));
    }

}
