/*
 * Turns OwnerWorldsListItem pages into tab holders: an item's view type is its tab's ordinal, and
 * createItemViewHolder maps it back to the PERSONAL or RECENT holder. Each worlds adapter is made
 * once with this adapter. So every holder built for a tab, refreshAll, resetRecent and the retry
 * callbacks all act on that same instance.
 */
package app.midetra.profile.owner.list

import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import app.midetra.R
import app.midetra.paging.loadstate.PagingLoadStateAdapter
import app.midetra.recycler.shimmer.ShimmerAdapter
import app.midetra.world.item.loadstate.WorldLoadStateViewHolder
import app.midetra.worlds.list.item.WorldsAdapter
import io.magic.views.recycler.ItemAdapter
import kotlinx.coroutines.CoroutineScope

/**
 * The owner profile's pager: one paged world grid per tab, each with its own worlds adapter and
 * one shared pool of world views.
 */
class OwnerWorldsAdapter(
    worldClickListener: WorldsAdapter.WorldClickListener,
    private val personalListener: OwnerWorldsList.PersonalWorldsList.PersonalWorldsListener,
    private val recentListener: OwnerWorldsList.RecentWorldsList.RecentWorldsListener,
    private val coroutineScope: CoroutineScope,
    isLandscape: Boolean
) : ItemAdapter<OwnerWorldsListItem, OwnerWorldsList>() {

    /**
     * Passed to every holder built, of either tab.
     */
    private val recyclerPool = RecyclerView.RecycledViewPool()
    /**
     * Compact layout when constructed in landscape; the setting is fixed for this adapter's life.
     */
    private val personalAdapter = WorldsAdapter(worldClickListener).apply { setCompact(isLandscape) }
    private val recentAdapter = WorldsAdapter(worldClickListener).apply { setCompact(isLandscape) }

    /**
     * Each call builds a new load-state adapter, so the two a holder receives are separate
     * instances; their retry callback calls retry on the given worlds adapter.
     */
    private fun loadStateAdapter(worldsAdapter: WorldsAdapter) =
        PagingLoadStateAdapter { parent: ViewGroup -> WorldLoadStateViewHolder(parent) { worldsAdapter.retry() } }

    /**
     * A viewType outside OwnerTab's ordinals throws ArrayIndexOutOfBoundsException.
     */
    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): OwnerWorldsList =
        when (OwnerTab.values()[viewType]) {
            OwnerTab.PERSONAL -> OwnerWorldsList.PersonalWorldsList(
                parent, recyclerPool, personalAdapter,
                loadStateAdapter(personalAdapter), loadStateAdapter(personalAdapter),
                ShimmerAdapter.DefaultShimmerAdapter(null), coroutineScope, personalListener
            ) { personalAdapter.retry() }
            OwnerTab.RECENT -> OwnerWorldsList.RecentWorldsList(
                parent, recyclerPool, recentAdapter,
                loadStateAdapter(recentAdapter), loadStateAdapter(recentAdapter),
                ShimmerAdapter.DefaultShimmerAdapter(null), coroutineScope, recentListener
            ) { recentAdapter.retry() }
        }

    fun submitItems(items: List<OwnerWorldsListItem>) = submitList(items)

    /** Reloads both tabs' worlds. */
    fun refreshAll() {
        personalAdapter.refresh()
        recentAdapter.refresh()
    }

    /** Reloads the recently visited worlds from their first page. */
    fun resetRecent() = recentAdapter.refresh()

    /**
     * The ordinal is the page's view type; drawable is the tab's icon.
     */
    enum class OwnerTab(@DrawableRes val drawable: Int) {
        PERSONAL(R.drawable.ic_owner_tab_personal),
        RECENT(R.drawable.ic_owner_tab_recent)
    }

    /**
     * Lets one object serve as all three listeners the constructor takes.
     */
    interface OwnerWorldsEventListener : WorldsAdapter.WorldClickListener,
        OwnerWorldsList.PersonalWorldsList.PersonalWorldsListener,
        OwnerWorldsList.RecentWorldsList.RecentWorldsListener
}
