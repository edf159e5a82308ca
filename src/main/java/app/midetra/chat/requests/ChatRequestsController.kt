/*
 * Shows incoming chat requests as a paged two-column grid, with a back button and a message for an
 * empty result. The controller passes its recycler views, adapters and load-state footer factory
 * to the base paging controller through overrides. Each view state from the view model has its
 * paging data submitted to the adapter. An item click goes back to the view model to open a
 * conversation, and load-state changes toggle the empty message.
 */
package app.midetra.chat.requests

import android.view.View
import androidx.core.view.isVisible
import androidx.paging.CombinedLoadStates
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.midetra.R
import app.midetra.chat.requests.item.FriendRequestsAdapter
import app.midetra.chat.requests.item.RequestItem
import app.midetra.paging.BaseSinglePagingListController
import app.midetra.paging.isTerminalState
import app.midetra.paging.loadstate.PagingLoadStateAdapter
import app.midetra.paging.loadstate.PagingLoadStateViewHolder
import app.midetra.recycler.BaseItemAdapter
import app.midetra.recycler.shimmer.ShimmerAdapter
import app.midetra.screens.base.BaseController
import app.midetra.screens.base.BaseViewModel
import app.midetra.screens.base.ScreenTransitions
import app.midetra.screens.base.routeTo
import app.midetra.screens.base.viewModel
import app.midetra.search.state.SearchLoadStateViewHolder
import app.midetra.util.InsetType
import app.midetra.util.alignTopGuideline
import com.bluelinelabs.conductor.ControllerChangeHandler
import io.magic.common.util.clicks
import kotlinx.android.synthetic.main.controller_chat_requests.*
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch

class ChatRequestsController :
    BaseSinglePagingListController<RequestItem>(R.layout.controller_chat_requests, "ChatRequestsController"),
    FriendRequestsAdapter.FriendRequestsListener {

    companion object {
        /**
         * Column count for the grid layout manager set up in onViewReady.
         */
        private const val SPAN_COUNT = 2
    }

    private val requestsViewModel by viewModel<ChatRequestsViewModel>()

    private val loadStates = ShimmerAdapter.DefaultShimmerAdapter()
    /**
     * Builds footer view holders whose retry action calls retry on pagingAdapter, which resolves
     * to the same lazy adapter shown in the list.
     */
    private val viewHolderFactory = PagingLoadStateAdapter { SearchLoadStateViewHolder(it) { pagingAdapter.retry() } }
    /**
     * Created on first access, with this controller as the listener that receives item clicks.
     */
    private val adapter by lazy { FriendRequestsAdapter(this) }

    override val viewModel: BaseViewModel
        get() = requestsViewModel

    override val recyclerView: RecyclerView
        get() = chat_requests_recycler

    override val secondRecyclerView: RecyclerView
        get() = chat_requests_recycler_shimmer

    override val pagingAdapter: BaseItemAdapter<RequestItem>
        get() = adapter

    override fun loadPagingFlow(): PagingLoadStateAdapter<SearchLoadStateViewHolder> =
        viewHolderFactory

    override val listAdapter: ShimmerAdapter
        get() = loadStates

    // The given change handler is not used; screens are always opened with the standard transition.
    override fun navigateTo(controller: BaseController, changeHandler: ControllerChangeHandler?) {
        routeTo(controller, ScreenTransitions.standard.create())
    }

    override fun onViewReady(view: View) {
        super.onViewReady(view)

        val shimmerRecyclerView = chat_requests_recycler_shimmer
        // The second recycler view is hidden as soon as the view is ready.
        shimmerRecyclerView.visibility = View.GONE

        val recyclerView = chat_requests_recycler
        recyclerView.adapter = adapter
        // Vertical grid with two items per row, so positions 0 and 1 share the first row and 2 and
        // 3 the second.
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, SPAN_COUNT, GridLayoutManager.VERTICAL, false)
        recyclerView.setHasFixedSize(true)
        // With no item animator, items are not animated when new paging data is submitted.
        recyclerView.itemAnimator = null

        val statusbarGuideline = chat_request_statusbar_guideline
        // Moves the top guideline below the display cutout when the activity reports cutouts as
        // enabled; minBegin 0 sets the smallest offset.
        statusbarGuideline.alignTopGuideline(InsetType.CUTOUT, conductorActivity.isCutoutEnabled(), minBegin = 0)

        // Only the first click closes the screen.
        val backButton = chat_requests_back_button
        backButton.clicks()
            .take(1)
            .onEach { if (router.backstack.isNotEmpty()) router.popCurrentController() }
            .launchIn(this)
    }

    override fun observeDefaultEvents() {
        super.observeDefaultEvents()

        // View states of any other type are ignored.
        requestsViewModel.getViewState().observe(this) { if (it is ChatRequestsViewState) render(it) }
    }

    private fun render(state: ChatRequestsViewState) {
        // submitData is a suspending call, so each new state launches its own coroutine in this
        // controller's scope.
        launch {
            adapter.submitData(state.requests)
        }
    }

    /**
     * The user id is passed unchanged to the view model.
     */
    override fun onRequestClicked(userId: Long) = requestsViewModel.openConversation(userId)

    override suspend fun onLoadStateChanged(loadState: CombinedLoadStates) {
        // The message shows only when loading has reached a terminal state and the list has no
        // items. While loading with 0 items it stays hidden, and a terminal state with 3 items
        // also hides it.
        val empty = loadState.isTerminalState && pagingAdapter.itemCount == 0
        chat_request_no_result.isVisible = empty
    }
}
