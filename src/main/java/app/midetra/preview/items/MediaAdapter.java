/*
 * Creates the page holder for each media view type: code 0 gives an image holder and code 1 a
 * video holder, matching the codes that PhotoItem and VideoItem report from getViewType.
 */
package app.midetra.preview.items;

import android.view.ViewGroup;

import app.midetra.media_preview.holder.CurrentPageHandler;
import app.midetra.media_preview.holder.MediaGestureViewHolder;
import app.midetra.media_preview.holder.MediaViewHolder;

public final class MediaAdapter extends MediaViewHolder<MediaItem, MediaGestureViewHolder<? super MediaItem>> {

    public MediaAdapter(CurrentPageHandler currentPageHandler) {
        super(currentPageHandler);
    }

    @Override
    public MediaGestureViewHolder<MediaItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        //noinspection unchecked
        MediaGestureViewHolder viewHolder;
        if (viewType == MediaViewType.IMAGE.getCode()) {
            viewHolder = new ImageViewHolder(parent, getPageHandler());
        } else {
            if (viewType != MediaViewType.VIDEO.getCode()) {
                // Any other code means an item type with no holder; a new MediaItem kind needs
                // both a new MediaViewType code and a branch here.
                throw new UnsupportedOperationException("reached exhaustive branch of if statement in " + MediaAdapter.class);
            }
            viewHolder = new VideoViewHolder(parent, getPageHandler());
        }
        return viewHolder;
    }

    /**
     * Codes must stay distinct, since each one selects a holder class.
     */
    public enum MediaViewType {
        IMAGE(0),
        VIDEO(1),
        ;

        private final int code;

        MediaViewType(int code) {
            this.code = code;
        }

        public final int getCode() {
            return code;
        }
    }

}
