/*
 * Creates an AlbumViewHolder for every row, ignoring the view type, and hands each holder the
 * listener given at construction.
 */
package app.midetra.media.picker.albums.adapter;

import android.view.ViewGroup;

import io.magic.views.recycler.ItemAdapter;

public final class AlbumsAdapter extends ItemAdapter<AlbumItem, AlbumViewHolder> {
    private final AlbumsListener eventListener;

    /**
     * Adds nothing to AlbumClickListener; it gives the adapter's callers their own name for it.
     */
    public interface AlbumsListener extends AlbumViewHolder.AlbumClickListener {
    }

    public AlbumsAdapter(AlbumsAdapter.AlbumsListener eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlbumViewHolder(parent, this.eventListener);
    }
}
