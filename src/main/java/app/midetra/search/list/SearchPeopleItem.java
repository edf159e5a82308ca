/*
 * One outer search item that carries the people results as PagingData and a stub flag. Its view
 * type is fixed to the PEOPLE id, so SearchAdapter builds a PeopleListViewHolder for it. equals
 * and hashCode compare both fields. hasSameContent checks only the class.
 */
package app.midetra.search.list;

import androidx.paging.PagingData;

import app.midetra.paging.loadstate.PagingListItem;
import app.midetra.userlist.UserItem;

import kotlin.jvm.internal.Intrinsics;

public final class SearchPeopleItem extends PagingListItem<UserItem> {
    private final PagingData<UserItem> pagingData;
    private final boolean isStub;
    private final int viewType;

    public SearchPeopleItem(PagingData<UserItem> pagingData, boolean isStub) {
        this.pagingData = pagingData;
        this.isStub = isStub;
        this.viewType = SearchAdapter.SearchType.PEOPLE.getTypeId();
    }

    @Override
    public int getViewType() { return viewType; }

    /**
     * Returns true for any other SearchPeopleItem, whatever its data or stub flag.
     */
    @Override
    public <T> boolean hasSameContent(T t) { return t instanceof SearchPeopleItem; }

    @Override
    public PagingData<UserItem> getItems() { return pagingData; }

    public final boolean isStub() { return isStub; }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof SearchPeopleItem) {
                SearchPeopleItem item = (SearchPeopleItem) other;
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
        PagingData<UserItem> items = getItems();
        // For example, null data with isStub true gives 0 * 31 + 1 = 1.
        return ((items != null ? items.hashCode() : 0) * 31) + (isStub ? 1 : 0);
    }

    @Override
    public String toString() {
        return "SearchPeopleItem(pagingData=" + getItems() + ", isStub=" + isStub + ")";
    }
}
