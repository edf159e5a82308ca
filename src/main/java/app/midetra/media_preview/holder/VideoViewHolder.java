/*
 * Base holder for video pages that inflates the video layout and borrows a player from the shared
 * PlayerPool only while attached. Subclasses store a pool key with setPlayerSource. Attaching
 * acquires the player for that key and gives it to the PlayerView, and detaching releases it and
 * clears the view. The first view is the PlayerView and the second its container.
 */
package app.midetra.media_preview.holder;

import android.view.View;
import android.view.ViewGroup;

import app.midetra.R;
import app.midetra.ViewIds;
import app.midetra.util.PlayerPool;

import com.google.android.exoplayer2.ui.PlayerView;

import io.magic.views.recycler.DiffableItem;

public abstract class VideoViewHolder<Item extends DiffableItem> extends MediaGestureViewHolder<Item> {
    /**
     * Null until setPlayerSource is called; while it is null, attach and detach leave the
     * PlayerView untouched.
     */
    private PlayerPool.PlayerKey player;

    @Override
    public View getFirstView() {
        return this.itemView.findViewById(ViewIds.video_viewer_view);
    }

    @Override
    public View getSecondView() {
        return this.itemView.findViewById(ViewIds.video_viewer_container);
    }

    protected final void setPlayerSource(PlayerPool.PlayerKey key) {
        // Takes effect only on the next onAttached; a holder that is already attached keeps its
        // current player.
        this.player = key;
    }

    @Override
    public void onAttached() {
        super.onAttached();
        PlayerPool.PlayerKey key = this.player;
        if (key != null) {
            View root = this.itemView;
            PlayerView playerView = root.findViewById(ViewIds.video_viewer_view);
            playerView.setPlayer(PlayerPool.INSTANCE.acquirePlayer(key));
        }

    }

    @Override
    public void onDetached() {
        super.onDetached();
        PlayerPool.PlayerKey key = this.player;
        if (key != null) {
            // Acquire and release pair up only when the stored key is unchanged between attach and
            // detach.
            PlayerPool.INSTANCE.releasePlayer(key);
            View root = this.itemView;
            PlayerView playerView = root.findViewById(ViewIds.video_viewer_view);
            // Clearing the view after release means it holds no player once the key is given back.
            playerView.setPlayer(null);
        }

    }

    public VideoViewHolder(ViewGroup parent, CurrentPageHandler currentPageHandler) {
        super(parent, R.layout.item_video_viewer, currentPageHandler);
    }
}
