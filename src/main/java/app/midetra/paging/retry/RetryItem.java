/*
 * Retry row item with a fixed view type of -1.
 */
package app.midetra.paging.retry;

import io.magic.views.recycler.DiffableItem;

public final class RetryItem extends DiffableItem {
    private final int viewType = -1;

    @Override
    public int getViewType() {
        return this.viewType;
    }
}
