/*
 * Wraps a PagingData of world items as a single row of the recent worlds view type. isSameItem
 * accepts any instance of this class, while equals and hashCode both follow the wrapped
 * PagingData, keeping them consistent.
 */
package app.midetra.discover.recent;

import androidx.paging.PagingData;
import app.midetra.worlds.list.item.WorldItem;
import app.midetra.home.HomeAdapter;
import app.midetra.paging.loadstate.PagingListItem;
import kotlin.jvm.internal.Intrinsics;

/**
 * The discover row carrying the paged recent stream as one diffable unit.
 */
public final class RecentWorldsItem extends PagingListItem<WorldItem> {

    private final PagingData<WorldItem> pagingData;

    public RecentWorldsItem(PagingData<WorldItem> pagingData) {
        this.pagingData = pagingData;
    }

    @Override
    public int getViewType() {
        return HomeAdapter.ViewType.RECENT_WORLDS.getTypeId();
    }

    @Override
    public <T> boolean isSameItem(T other) {
        // Identity is the row type alone, so a row holding new pages still matches the old row.
        return other instanceof RecentWorldsItem;
    }

    @Override
    public PagingData<WorldItem> getItems() {
        return pagingData;
    }

    @Override
    public boolean equals(Object o) {
        // Null-aware equality of the two PagingData fields through Intrinsics.areEqual.
        return this == o || (o instanceof RecentWorldsItem && Intrinsics.areEqual(getItems(), ((RecentWorldsItem) o).getItems()));
    }

    @Override
    public int hashCode() {
        return pagingData.hashCode();
    }
}
