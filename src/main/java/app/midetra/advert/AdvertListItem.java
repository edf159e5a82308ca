/*
 * Wraps a PagingData stream of AdvertItem as a single row of the home list, typed with the ADVERTS
 * view type. isSameItem treats any two AdvertListItem objects as the same row, while equals
 * compares the wrapped PagingData. So a new paging instance shows up as a content change of that
 * one row, not as a new row.
 */
package app.midetra.advert;

import androidx.paging.PagingData;

import app.midetra.paging.loadstate.PagingListItem;
import app.midetra.home.HomeAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class AdvertListItem extends PagingListItem<AdvertItem> {

    private final PagingData<AdvertItem> pagingData;

    public AdvertListItem(PagingData<AdvertItem> pagingData) {
        this.pagingData = pagingData;
    }

    @Override
    public int getViewType() {
        return HomeAdapter.ViewType.ADVERTS.getTypeId();
    }

    @Override
    public <T> boolean isSameItem(T other) {
        // Row identity ignores the data: any two instances count as the same item.
        return other instanceof AdvertListItem;
    }

    @Override
    public PagingData<AdvertItem> getItems() {
        return pagingData;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof AdvertListItem) {
                AdvertListItem other = (AdvertListItem) o;
                // Content equality rests entirely on PagingData's own equals.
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
        PagingData<AdvertItem> items = getItems();
        // A null PagingData hashes to 0, which matches equals treating two nulls as equal.
        return items != null ? items.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "AdvertListItem(pagingData=" + getItems() + ")";
    }
}
