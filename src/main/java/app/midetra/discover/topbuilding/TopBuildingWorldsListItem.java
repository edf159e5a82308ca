/*
 * Wraps a PagingData of top building world items as one row of that view type. Any two instances
 * are the same item, while equals and hashCode both depend only on the wrapped PagingData.
 */
package app.midetra.discover.topbuilding;

import androidx.paging.PagingData;
import app.midetra.home.HomeAdapter;
import app.midetra.paging.loadstate.PagingListItem;
import kotlin.jvm.internal.Intrinsics;

/**
 * The discover row carrying the paged topbuilding stream as one diffable unit.
 */
public final class TopBuildingWorldsListItem extends PagingListItem<TopBuildingWorldItem> {

    private final PagingData<TopBuildingWorldItem> pagingData;

    public TopBuildingWorldsListItem(PagingData<TopBuildingWorldItem> pagingData) {
        this.pagingData = pagingData;
    }

    @Override
    public int getViewType() {
        return HomeAdapter.ViewType.TOP_BUILDING_WORLDS.getTypeId();
    }

    @Override
    public <T> boolean isSameItem(T other) {
        // The type alone decides identity, so new pages for this row still match the existing row.
        return other instanceof TopBuildingWorldsListItem;
    }

    @Override
    public PagingData<TopBuildingWorldItem> getItems() {
        return pagingData;
    }

    @Override
    public boolean equals(Object o) {
        // Compares the wrapped PagingData fields with Kotlin's null-aware equality via
        // Intrinsics.areEqual.
        return this == o || (o instanceof TopBuildingWorldsListItem && Intrinsics.areEqual(getItems(), ((TopBuildingWorldsListItem) o).getItems()));
    }

    @Override
    public int hashCode() {
        return pagingData.hashCode();
    }
}
