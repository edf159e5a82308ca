/*
 * Shows the conversation list as a two-column grid in which header rows from
 * ConversationListAdapter and paged conversations from ConversationAdapter share one
 * ConcatAdapter. onViewReady sets up both recyclers, and observeDefaultEvents wires the
 * view-state, event and load-state streams. A refresh load that lasts over a second swaps the real
 * list for a shimmer skeleton list until loading ends. Alert events drive a rate-app overlay whose
 * steps work only after the ByProposal event has created it.
 */
package app.midetra.chatlist

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.paging.LoadState
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.midetra.R
import app.midetra.ViewIds
import app.midetra.conversations.items.ConversationAdapter
import app.midetra.conversations.headers.ConversationListAdapter
import app.midetra.search.ConversationSearchController
import app.midetra.recycler.shimmer.ShimmerAdapter
import app.midetra.recycler.shimmer.ShimmerModel
import app.midetra.keyboard.StickerBoardController
import app.midetra.events2.AlertContent
import app.midetra.mapping.sort.SortOption.ByProposal
import app.midetra.mapping.sort.SortOption.ByRating
import app.midetra.mapping.sort.SortOption.ByThanks
import app.midetra.mapping.sort.SortOption.Newest
import app.midetra.rateapp.RateAppAlert
import app.midetra.rateapp.RateAppViewModel
import app.midetra.screens.base.BaseController
import app.midetra.screens.base.BaseViewModel
import app.midetra.screens.base.ScreenTransitions
import app.midetra.screens.base.routeViaRootTo
import app.midetra.screens.base.sharedViewModel
import app.midetra.screens.base.viewModel
import androidx.core.view.isVisible
import com.bluelinelabs.conductor.ControllerChangeHandler
import io.magic.common.util.openGooglePlayPage
import io.magic.views.ShimmerViews
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.launch
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.math.ceil

class ChatListController : BaseController(R.layout.controller_chat_list, TAG),
    ConversationListAdapter.ListInteractionListener, ConversationAdapter.ConversationInteractionListener {

    override val viewModel by viewModel<ConversationListViewModel>()
    private val sessionModel by sharedViewModel<RateAppViewModel>()
    private var rateAppAlert: RateAppAlert? = null


    private val headerAdapter = ConversationListAdapter(this)
    private val chatAdapter = ConversationAdapter(this)
    /**
     * Gives the number of grid cells needed to fill one screen, assuming square cells half the
     * screen wide. For a 1080x2340 screen, each column is 540, 2340 / 540 = 4.33 rounds up to 5
     * rows, and 5 * 2 gives 10. It is computed on first read, which happens inside the delayed
     * skeleton job.
     */
    private val columnCountLazy = lazy {
        val screenHeight = conductorActivity.resources.displayMetrics.heightPixels
        val screenWidth = conductorActivity.resources.displayMetrics.widthPixels

        val pageHeight = screenHeight.toFloat()
        val pageWidth = screenWidth.toFloat()

        val columnWidth = pageWidth / 2

        val columnCount = ceil(pageHeight / columnWidth).toInt() * 2

        columnCount
    }

    private val skeletonAdapter = ShimmerAdapter.DefaultShimmerAdapter()

    private var viewStateJob: Job? = null

    private val columnCount by columnCountLazy

    companion object {
        private const val TAG = "ChatListController"
    }

    override fun onAttach(view: View) {
        super.onAttach(view)

        sessionModel.showRatingIfNeeded()
    }

    override fun onViewReady(view: View) {
        super.onViewReady(view)

        val recycler = view.findViewById<RecyclerView>(ViewIds.conversation_list)
        recycler.apply {
            itemAnimator = null
        }

        val layoutManager = GridLayoutManager(recycler.context, 2, GridLayoutManager.VERTICAL, false)
        // Any view type that equals an ItemType code takes both spans, and every other row takes
        // one column.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Header rows span both columns
                return recycler.adapter?.getItemViewType(position)
                    ?.takeIf { viewType -> ConversationListAdapter.ItemType.values().any { it.code == viewType } }
                    ?.let { 2 } ?: 1
            }
        }

        recycler.layoutManager = layoutManager
        // Turning off view-type isolation keeps each child adapter's view types unchanged, which
        // the span lookup above needs to match ItemType codes.
        recycler.adapter = ConcatAdapter(ConcatAdapter.Config.Builder().setIsolateViewTypes(false).build(), headerAdapter, chatAdapter)

        view.findViewById<RecyclerView>(ViewIds.skeleton_list).apply {
            setHasFixedSize(true)
            itemAnimator = null
            adapter = skeletonAdapter
            this.layoutManager = GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)
        }
    }

    /**
     * submitData is a suspending call, so it runs in its own coroutine, while the requests count
     * updates at once.
     */
    private fun render(state: ConversationListViewState) {
        with(state) {
            headerAdapter.updateRequestsCount(requestsCount)
            launch {
                chatAdapter.submitData(conversations)
            }
        }
    }

    override fun onHeaderClick() = viewModel.navigateToContacts()

    override fun onRequestButtonClick() = viewModel.navigateToNewConversation()

    /**
     * The sticker board opens through the activity, search routes with the search fade, and every
     * other controller routes with the standard fade.
     */
    override fun navigateTo(controller: BaseController, changeHandler: ControllerChangeHandler?) {
        when (controller) {
            is StickerBoardController -> conductorActivity.showStickerBoard(controller)
            is ConversationSearchController -> routeViaRootTo(controller, ScreenTransitions.FadeTransition.forSearch())
            else -> routeViaRootTo(controller, ScreenTransitions.FadeTransition.standard())
        }
    }

    override fun handleEvent(event: AlertContent) {
        when (event) {
            is ByProposal -> rateAppAlert = RateAppAlert(conductorActivity, sessionModel).also {
                conductorActivity.findViewById<ViewGroup>(android.R.id.content).addView(it)
                sessionModel.sendFeedbackEmail()
            }
            is ByRating -> rateAppAlert?.showProposalStep()
            is ByThanks -> rateAppAlert?.showThanksStep()
            is Newest -> conductorActivity.openGooglePlayPage()
            else -> super.handleEvent(event)
        }
    }

    override fun observeDefaultEvents() {
        super.observeDefaultEvents()
        observeEventsQueue(sessionModel.events)

        viewModel.viewState.observe(this) {
            if (it is ConversationListViewState) {
                render(it)
            }
        }

        launch {
            // Only changes to the load state picked by refresh get through, so repeated emissions with
            // the same state do not restart the skeleton timer.
            chatAdapter.loadStateFlow.distinctUntilChangedBy { it.refresh }.collect {
                // Cancelling first means a state that arrives within the one-second delay stops
                // the pending skeleton. If loading ends after 400 ms, for example, the skeleton
                // never appears. An Error state only cancels the job and leaves visibility as it
                // is.
                viewStateJob?.cancel()
                when (val newState = it.refresh) {
                    is LoadState.Loading -> {
                        // Show the skeletons only if loading takes longer than a second
                        viewStateJob = launch(EmptyCoroutineContext) {
                            delay(1000)
                            view?.findViewById<RecyclerView>(ViewIds.conversation_list)?.let { list -> list.isVisible = false }
                            view?.findViewById<RecyclerView>(ViewIds.skeleton_list)?.let { list -> list.isVisible = true }
                            // Preloads twice as many shimmer views as the placeholders submitted
                            // below.
                            ShimmerViews.preload(columnCount * 2)
                            skeletonAdapter.submitList(createPlaceholders())
                        }
                    }
                    is LoadState.NotLoading -> {
                        // Visibility is restored even if the skeleton never appeared, which is
                        // harmless because the lists already have these values.
                        view?.findViewById<RecyclerView>(ViewIds.skeleton_list)?.let { list -> list.isVisible = false }
                        view?.findViewById<RecyclerView>(ViewIds.conversation_list)?.let { list -> list.isVisible = true }
                    }
                    else -> Unit
                }
            }
        }
    }

    /**
     * Builds exactly one empty model per screen cell, so 10 for the screen in the example above.
     */
    private fun createPlaceholders(): List<ShimmerModel> {
        val placeholders = ArrayList<ShimmerModel>(columnCount)
        for (i in 0 until columnCount) {
            placeholders.add(ShimmerModel())
        }
        return placeholders
    }

    override fun onItemClick(id: Long) = viewModel.openConversation(id)


    override fun onItemLongPress(id: Long, globalRect: Rect) = viewModel.openConversationFromRect(id, globalRect)
}
