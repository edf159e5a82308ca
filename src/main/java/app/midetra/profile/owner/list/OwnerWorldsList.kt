/*
 * Hosts a paged grid of worlds inside a single outer list item, built on GridPagingViewHolder with
 * its paging, load-state header and footer, and shimmer adapters. The two nested subclasses differ
 * only in layout, view ids and the button listener they call. Each subclass supplies the recycler,
 * the shimmer list and the empty group through getters that look the view up again on every read.
 * onPagingData toggles the empty group from the load state, and the recycler gets the caller's
 * view pool once the base holder is ready.
 */
package app.midetra.profile.owner.list

import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.Group
import androidx.paging.CombinedLoadStates
import androidx.recyclerview.widget.RecyclerView
import app.midetra.R
import app.midetra.ViewIds
import app.midetra.paging.isTerminalState
import app.midetra.paging.loadstate.PagingLoadStateAdapter
import app.midetra.paging.loadstate.PagingViewHolder
import app.midetra.recycler.shimmer.ShimmerAdapter
import app.midetra.world.item.loadstate.WorldLoadStateViewHolder
import app.midetra.worlds.list.item.WorldItem
import app.midetra.worlds.list.item.WorldsAdapter
import io.magic.views.MagicAnimatedButton
import kotlinx.coroutines.CoroutineScope

sealed class OwnerWorldsList(
    tab: OwnerWorldsAdapter.OwnerTab,
    private val recyclerPool: RecyclerView.RecycledViewPool,
    parent: ViewGroup, worldAdapter: WorldsAdapter,
    header: PagingLoadStateAdapter<WorldLoadStateViewHolder>,
    footer: PagingLoadStateAdapter<WorldLoadStateViewHolder>,
    shimmerAdapter: ShimmerAdapter, coroutineScope: CoroutineScope, @LayoutRes layoutRes: Int,
    isPlaceholderEnabled: Boolean, retryAction: () -> Unit
) : PagingViewHolder.GridPagingViewHolder<WorldItem, OwnerWorldsListItem>(
    parent,
    worldAdapter,
    header,
    footer,
    shimmerAdapter,
    coroutineScope,
    layoutRes,
    isPlaceholderEnabled,
    retryAction
) {

    /**
     * The pool is applied inside whenReady rather than directly, so the recyclerView lookup waits
     * until the base holder runs that block. Passing one pool to several holders lets their nested
     * lists reuse item views.
     */
    init {
        whenReady {
            recyclerView.setRecycledViewPool(recyclerPool)
        }
    }

    /**
     * Shown only for a finished, empty, non-stub list; each subclass resolves it from its own
     * layout.
     */
    abstract val emptyGroup: Group

    override fun findViewById(id: Int): View? = containerView.findViewById(id)

    override fun bind(data: OwnerWorldsListItem, position: Int) {
        super.bind(data, position)
    }

    /**
     * The empty state needs three conditions together: a terminal load state, zero items in the
     * paging adapter, and an item that is not a stub. A null item counts as not a stub, since null
     * != true. For example, terminal with 0 items and a null item gives VISIBLE, while the same
     * case with isStub true gives GONE. Any non-terminal state hides the group.
     */
    override suspend fun onPagingData(loadState: CombinedLoadStates, item: OwnerWorldsListItem?) {
        emptyGroup.visibility = if (loadState.isTerminalState() &&
            pagingAdapter.itemCount == 0 &&
            item?.isStub != true
        ) View.VISIBLE else View.GONE
    }

    class PersonalWorldsList(
        parent: ViewGroup,
        recyclerPool: RecyclerView.RecycledViewPool,
        worldAdapter: WorldsAdapter,
        header: PagingLoadStateAdapter<WorldLoadStateViewHolder>,
        footer: PagingLoadStateAdapter<WorldLoadStateViewHolder>,
        shimmerAdapter: ShimmerAdapter,
        coroutineScope: CoroutineScope,
        private val eventListener: PersonalWorldsListener,
        isPlaceholderEnabled: Boolean = false,
        retryAction: () -> Unit
    ) : OwnerWorldsList(
        OwnerWorldsAdapter.OwnerTab.PERSONAL,
        recyclerPool,
        parent, worldAdapter, header, footer, shimmerAdapter,
        coroutineScope,
        R.layout.item_owner_personal_worlds_list,
        isPlaceholderEnabled,
        retryAction
    ) {
        /**
         * These getters call findViewById on each read, so they reflect the current layout and
         * keep no cached reference.
         */
        override val recyclerView: RecyclerView
            get() = containerView.findViewById(ViewIds.owner_personal_worlds_list)
        override val shimmerList: RecyclerView
            get() = containerView.findViewById(ViewIds.owner_personal_worlds_list_shimmer)
        override val emptyGroup: Group
            get() = containerView.findViewById(ViewIds.owner_personal_worlds_list_empty_group)

        /**
         * The click listener is set again on every bind, replacing the previous one. The button
         * only forwards to eventListener and does not touch the paging state.
         */
        override fun bind(data: OwnerWorldsListItem, position: Int) {
            super.bind(data, position)
            containerView.findViewById<MagicAnimatedButton>(ViewIds.owner_personal_worlds_list_button)
                .setOnClickListener { eventListener.onPersonalButtonClicked() }
        }

        interface PersonalWorldsListener {
            fun onPersonalButtonClicked()
        }
    }

    class RecentWorldsList(
        parent: ViewGroup,
        recyclerPool: RecyclerView.RecycledViewPool,
        worldAdapter: WorldsAdapter,
        header: PagingLoadStateAdapter<WorldLoadStateViewHolder>,
        footer: PagingLoadStateAdapter<WorldLoadStateViewHolder>,
        shimmerAdapter: ShimmerAdapter,
        coroutineScope: CoroutineScope,
        private val eventListener: RecentWorldsListener,
        isPlaceholderEnabled: Boolean = false,
        retryAction: () -> Unit
    ) : OwnerWorldsList(
        OwnerWorldsAdapter.OwnerTab.PERSONAL,
        recyclerPool,
        parent, worldAdapter, header, footer, shimmerAdapter,
        coroutineScope,
        R.layout.item_owner_recent_worlds_list,
        isPlaceholderEnabled,
        retryAction
    ) {
        /**
         * Same lookup scheme as the personal list, against the recent-list view ids.
         */
        override val recyclerView: RecyclerView
            get() = containerView.findViewById(ViewIds.owner_recent_worlds_list)
        override val shimmerList: RecyclerView
            get() = containerView.findViewById(ViewIds.owner_recent_worlds_list_shimmer)
        override val emptyGroup: Group
            get() = containerView.findViewById(ViewIds.owner_recent_worlds_list_empty_group)

        /**
         * Sets the recent button listener again on each bind, replacing any listener from an
         * earlier bind.
         */
        override fun bind(data: OwnerWorldsListItem, position: Int) {
            super.bind(data, position)
            containerView.findViewById<MagicAnimatedButton>(ViewIds.owner_recent_worlds_list_button)
                .setOnClickListener { eventListener.onRecentButtonClicked() }
        }

        interface RecentWorldsListener {
            fun onRecentButtonClicked()
        }
    }
}
