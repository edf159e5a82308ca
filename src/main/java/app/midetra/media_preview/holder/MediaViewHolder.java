/*
 * Generic ItemAdapter base for media pages that keeps the CurrentPageHandler given at
 * construction, so subclasses can pass it to the MediaGestureViewHolder instances they create.
 */
package app.midetra.media_preview.holder;

import io.magic.views.recycler.DiffableItem;
import io.magic.views.recycler.ItemAdapter;

public abstract class MediaViewHolder<Item extends DiffableItem, ViewHolder extends MediaGestureViewHolder<? super Item>> extends ItemAdapter<Item, ViewHolder> {
    private final CurrentPageHandler pageHandler;

    protected final CurrentPageHandler getPageHandler() {
        return this.pageHandler;
    }

    public MediaViewHolder(CurrentPageHandler pageHandler) {
        super();
        this.pageHandler = pageHandler;
    }
}
