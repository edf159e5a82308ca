/*
 * Base list item whose content is a stream of paged diffable items.
 */
package app.midetra.paging.loadstate;

import androidx.paging.PagingData;

import io.magic.views.recycler.DiffableItem;

public abstract class PagingListItem<ListItem extends DiffableItem> extends DiffableItem {
    public abstract PagingData<ListItem> getItems();
}
