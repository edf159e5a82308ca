/*
 * Wraps one PagingData stream of WorldItems as a single row of the world list, reported with the
 * OTHER_WORLDS view type. Equality and hashing follow the wrapped PagingData, but isSameItem
 * matches any CreatorWorldsItem, so two instances holding different streams count as the same item
 * while not being equal.
 */
package app.midetra.creatorworld;

import androidx.paging.PagingData;

import app.midetra.paging.loadstate.PagingListItem;
import app.midetra.worlds.list.item.WorldItem;
import app.midetra.world.state.list.WorldListAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class CreatorWorldsItem extends PagingListItem<WorldItem> {
    private final PagingData<WorldItem> pagingData;

    @Override
    public int getViewType() {
        return WorldListAdapter.ViewType.OTHER_WORLDS.getValue();
    }

    public CreatorWorldsItem(PagingData<WorldItem> pagingData) {
        Intrinsics.checkNotNullParameter(pagingData, "pagingData");
        this.pagingData = pagingData;
    }

    @Override
    public <T> boolean isSameItem(T t) {
        // Only the argument's type is checked: any CreatorWorldsItem matches, whatever stream it
        // holds.
        return t instanceof CreatorWorldsItem;
    }

    @Override
    public PagingData<WorldItem> getItems() {
        return this.pagingData;
    }

    @Override
    public boolean equals(Object obj) {
        // Two items are equal when they hold equal PagingData objects, as judged by PagingData's
        // own equals.
        return this == obj || ((obj instanceof CreatorWorldsItem) && Intrinsics.areEqual(getItems(), ((CreatorWorldsItem) obj).getItems()));
    }

    @Override
    public int hashCode() {
        PagingData<WorldItem> items = getItems();
        if (items != null) {
            return items.hashCode();
        }
        return 0;
    }

    @Override
    public String toString() {
        return "CreatorWorldsItem(pagingData=" + getItems() + ")";
    }
}
