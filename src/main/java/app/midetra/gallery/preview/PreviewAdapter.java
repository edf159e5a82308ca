/*
 * Creates preview pages from the view type: IMAGE codes get an ImagePreviewHolder and VIDEO codes
 * a VideoPreviewHolder. Both receive the current-page handler held by the base class, and any
 * other code throws.
 */
package app.midetra.gallery.preview;

import android.view.ViewGroup;

import app.midetra.media_preview.holder.CurrentPageHandler;
import app.midetra.media_preview.holder.MediaGestureViewHolder;
import app.midetra.media_preview.holder.MediaViewHolder;

public final class PreviewAdapter extends MediaViewHolder<PreviewItem, MediaGestureViewHolder<? super PreviewItem>> {

    public PreviewAdapter(CurrentPageHandler currentPageHandler) {
        super(currentPageHandler);
    }

    @Override
    public MediaGestureViewHolder<PreviewItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        MediaGestureViewHolder holder;
        // These codes are the ones PreviewItem's subclasses report from getViewType.
        if (viewType == PreviewAdapter.MediaType2.IMAGE.getValue()) {
            holder = new ImagePreviewHolder(parent, getPageHandler());
        } else {
            if (viewType != PreviewAdapter.MediaType2.VIDEO.getValue()) {
                throw new UnsupportedOperationException("reached exhaustive branch of if statement in " + PreviewAdapter.class);
            }

            holder = new VideoPreviewHolder(parent, getPageHandler());
        }

        return holder;
    }

    /**
     * View-type codes for preview pages; ImagePreviewItem fixes 0 and VideoPreviewItem fixes 1.
     */
    public static enum MediaType2 {
        IMAGE(0),
        VIDEO(1);

        private final int value;

        private MediaType2(int value) {
            this.value = value;
        }
        public final int getValue() {
            return this.value;
        }
    }
}
