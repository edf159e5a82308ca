/*
 * Wraps a PagingData stream of CreatorItem as one row of the home list, typed with the CREATORS
 * view type. isSameItem treats any two CreatorsListItem objects as the same row, while equals
 * compares only the wrapped PagingData. A fresh paging instance is therefore seen as a content
 * change of that row rather than a new row.
 */
package app.midetra.creator;

import androidx.paging.PagingData;

import app.midetra.paging.loadstate.PagingListItem;
import app.midetra.home.HomeAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class CreatorsListItem extends PagingListItem<CreatorItem> {

    private final PagingData<CreatorItem> pagingData;

    public CreatorsListItem(PagingData<CreatorItem> pagingData) {
        this.pagingData = pagingData;
    }

    @Override
    public int getViewType() {
        return HomeAdapter.ViewType.CREATORS.getTypeId();
    }

    @Override
    public <T> boolean isSameItem(T other) {
        // Identity ignores the data, so every instance counts as the same row.
        return other instanceof CreatorsListItem;
    }

    @Override
    public PagingData<CreatorItem> getItems() {
        return pagingData;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof CreatorsListItem) {
                CreatorsListItem other = (CreatorsListItem) o;
                // Whether two rows hold equal content depends only on PagingData's own equals.
                if (Intrinsics.areEqual(getItems(), other.getItems())) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        PagingData<CreatorItem> items = getItems();
        // A null PagingData hashes to 0, matching equals, which treats two nulls as equal.
        return items != null ? items.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "CreatorsListItem(pagingData=" + getItems() + ")";
    }
}
