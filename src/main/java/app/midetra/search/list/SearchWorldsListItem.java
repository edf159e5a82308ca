/*
 * One outer search item that carries the world results as PagingData and a stub flag. Its view
 * type is fixed to the WORLDS id, so SearchAdapter builds a WorldsListViewHolder for it. equals
 * and hashCode compare both fields. hasSameContent checks only the class.
 */
package app.midetra.search.list;

import androidx.paging.PagingData;

import app.midetra.worlds.list.item.WorldItem;
import app.midetra.paging.loadstate.PagingListItem;

import kotlin.jvm.internal.Intrinsics;

public final class SearchWorldsListItem extends PagingListItem<WorldItem> {
    private final PagingData<WorldItem> pagingData;
    private final boolean isStub;
    private final int viewType;

    public SearchWorldsListItem(PagingData<WorldItem> pagingData, boolean isStub) {
        this.pagingData = pagingData;
        this.isStub = isStub;
        this.viewType = SearchAdapter.SearchType.WORLDS.getTypeId();
    }

    @Override
    public int getViewType() { return viewType; }

    /**
     * Returns true for any other SearchWorldsListItem, whatever its paging data or stub flag.
     */
    @Override
    public <T> boolean hasSameContent(T t) { return t instanceof SearchWorldsListItem; }

    @Override
    public PagingData<WorldItem> getItems() { return pagingData; }

    public final boolean isStub() { return isStub; }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof SearchWorldsListItem) {
                SearchWorldsListItem item = (SearchWorldsListItem) other;
                // Two items are equal when their PagingData are equal under a null-tolerant
                // comparison and their stub flags match.
                if (Intrinsics.areEqual(getItems(), item.getItems()) && isStub == item.isStub) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        PagingData<WorldItem> items = getItems();
        // For example, null data with isStub false gives 0 * 31 + 0 = 0.
        return ((items != null ? items.hashCode() : 0) * 31) + (isStub ? 1 : 0);
    }

    @Override
    public String toString() {
        return "SearchWorldsListItem(pagingData=" + getItems() + ", isStub=" + isStub + ")";
    }
}
