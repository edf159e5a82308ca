/*
 * Binds a video page in the gallery preview by setting a pool player key built from the file's
 * content URI and that URI's hash code.
 */
package app.midetra.gallery.preview;

import android.view.ViewGroup;

import app.midetra.media_preview.holder.CurrentPageHandler;
import app.midetra.media_preview.holder.VideoViewHolder;
import app.midetra.util.PlayerPool;

public final class VideoPreviewHolder extends VideoViewHolder<PreviewItem.VideoPreviewItem> {

    public VideoPreviewHolder(ViewGroup parent, CurrentPageHandler currentPageHandler) {
        super(parent, currentPageHandler);
    }

    @Override
    protected void bind(PreviewItem.VideoPreviewItem data, int position) {
        // Building a player key from the URI means a file that is shown again produces an equal
        // key input.
        this.setPlayerSource(new PlayerPool.PlayerKey(data.getMediaFile().getContentUri(),
                data.getMediaFile().getContentUri().hashCode()));
    }
}
