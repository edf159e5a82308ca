/*
 * Holds one PagingData of world items as a list row with the most visited view type. Any two
 * instances count as the same item. Equality and the hash both go by the wrapped PagingData, so
 * equal rows always hash alike.
 */
package app.midetra.discover.mostvisited;

import androidx.paging.PagingData;
import app.midetra.worlds.list.item.WorldItem;
import app.midetra.home.HomeAdapter;
import app.midetra.paging.loadstate.PagingListItem;
import kotlin.jvm.internal.Intrinsics;

/**
 * The discover row carrying the paged mostvisited stream as one diffable unit.
 */
public final class MostVisitedWorldsItem extends PagingListItem<WorldItem> {

    private final PagingData<WorldItem> pagingData;

    public MostVisitedWorldsItem(PagingData<WorldItem> pagingData) {
        this.pagingData = pagingData;
    }

    @Override
    public int getViewType() {
        return HomeAdapter.ViewType.MOST_VISITED.getTypeId();
    }

    @Override
    public <T> boolean isSameItem(T other) {
        // Matches any MostVisitedWorldsItem, whatever it holds: the row's identity is its type,
        // not its pages.
        return other instanceof MostVisitedWorldsItem;
    }

    @Override
    public PagingData<WorldItem> getItems() {
        return pagingData;
    }

    @Override
    public boolean equals(Object o) {
        // Intrinsics.areEqual is Kotlin's null-aware equals, applied to the two wrapped PagingData
        // objects.
        return this == o || (o instanceof MostVisitedWorldsItem && Intrinsics.areEqual(getItems(), ((MostVisitedWorldsItem) o).getItems()));
    }

    @Override
    public int hashCode() {
        return pagingData.hashCode();
    }
}
