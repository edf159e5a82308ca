/*
 * Adapter for the gallery grid that creates the same GalleryViewHolder for every view type and
 * hands each holder the one event listener passed at construction.
 */
package app.midetra.gallery.grid;

import android.view.ViewGroup;

import io.magic.views.recycler.ItemAdapter;

public final class GalleryAdapter extends ItemAdapter<GalleryItem, GalleryViewHolder> {

    private final GalleryListener listener;

    public GalleryAdapter(GalleryListener eventListener) {
        super();
        listener = eventListener;
    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GalleryViewHolder(parent, listener);
    }

    public interface GalleryListener extends GalleryViewHolder.GalleryEventListener {

    }
}
