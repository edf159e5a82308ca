/*
 * Binds a video item to a video page by handing the base holder a player pool key built from the
 * item's file and that file's hash code.
 */
package app.midetra.preview.items;

import android.view.ViewGroup;

import app.midetra.media_preview.holder.CurrentPageHandler;
import app.midetra.util.PlayerPool;

public final class VideoViewHolder extends app.midetra.media_preview.holder.VideoViewHolder<MediaItem.VideoItem> {

    public VideoViewHolder(ViewGroup parent, CurrentPageHandler currentPageHandler) {
        super(parent, currentPageHandler);
    }

    @Override
    protected void bind(MediaItem.VideoItem data, final int position) {
        setPlayerSource(new PlayerPool.PlayerKey(data.getFile(), data.getFile().hashCode()));
    }

}
