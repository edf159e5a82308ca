package app.midetra.profile.owner.list

import androidx.paging.PagingData
import app.midetra.paging.loadstate.PagingListItem
import app.midetra.worlds.list.item.WorldItem

/**
 * One page of the owner profile's pager: the paged worlds of one tab. The tab's ordinal is the
 * view type, so OwnerWorldsAdapter builds the list holder of that tab.
 */
data class OwnerWorldsListItem(
    val data: PagingData<WorldItem>,
    val tab: OwnerWorldsAdapter.OwnerTab,
    val emptyClickable: Boolean,
    val isStub: Boolean = false
) : PagingListItem<WorldItem>() {

    override fun getItems(): PagingData<WorldItem> = data

    override fun getViewType(): Int = tab.ordinal

    override fun <T> isSameItem(other: T): Boolean = other is OwnerWorldsListItem && other.tab == tab
}
