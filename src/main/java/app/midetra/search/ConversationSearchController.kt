/*
 * Drives a conversation search screen: text typed in the search bar goes to the view model as a
 * trimmed query, and each SearchState it emits is rendered by submitting empty or searched paging
 * data to the conversation adapter. The base paging controller receives that adapter, the
 * load-state adapter and two recycler views, and calls onLoadStateChanged to toggle the no-result
 * text. The keyboard is shown after the entering transition ends and hidden before navigating
 * away. The text watcher is attached in onViewReady and detached in onDestroyView, so each view
 * gets it once.
 */
package app.midetra.search

import android.graphics.Rect
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.doOnPreDraw
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.paging.CombinedLoadStates
import androidx.paging.PagingData
import androidx.recyclerview.widget.RecyclerView
import app.midetra.R
import app.midetra.ViewIds
import app.midetra.conversation_list.search.ConversationSearchViewModel
import app.midetra.conversations.items.ConversationAdapter
import app.midetra.conversations.items.ConversationItem
import app.midetra.keyboard.StickerBoardController
import app.midetra.paging.BaseSinglePagingListController
import app.midetra.paging.isTerminalState
import app.midetra.paging.loadstate.PagingLoadStateAdapter
import app.midetra.paging.loadstate.PagingLoadStateViewHolder
import app.midetra.recycler.shimmer.ShimmerAdapter
import app.midetra.screens.base.BaseController
import app.midetra.screens.base.BaseViewModel
import app.midetra.screens.base.ScreenTransitions
import app.midetra.screens.base.routeViaRootTo
import app.midetra.screens.base.viewModel
import app.midetra.search.state.SearchLoadStateViewHolder
import app.midetra.util.TextWatcherAdapter
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import io.magic.common.util.KeyboardUtils
import io.magic.common.util.clicks
import io.magic.common.util.debounce
import io.magic.common.util.nullable
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class ConversationSearchController : BaseSinglePagingListController<ConversationItem>(
    R.layout.controller_conversation_search,
    "ConversationSearchController",
), ConversationAdapter.ConversationInteractionListener {

    private val presenter = ConversationAdapter(this)
    /**
     * Footer built from load states; its retry action and the standalone retry view both call
     * presenter.retry, so a failed load can be retried from either.
     */
    private val adapter: PagingLoadStateAdapter<PagingLoadStateViewHolder> = PagingLoadStateAdapter {
        SearchLoadStateViewHolder(it) {
            presenter.retry()
        }
    }
    override val listAdapter = ShimmerAdapter.DefaultShimmerAdapter()

    override val viewModel: ConversationSearchViewModel by viewModel()


    override val pagingAdapter: ConversationAdapter get() = presenter

    /**
     * Hides the keyboard first; a StickerBoardController is pushed onto this activity's stack,
     * while any other controller is routed through the root with a fade.
     */
    override fun navigateTo(
        controller: BaseController,
        handler: ControllerChangeHandler?,
    ) {
        containerView!!.findViewById<EditText>(ViewIds.conversation_search_bar).let { KeyboardUtils.hide(it) }
        if (controller is StickerBoardController) {
            conductorActivity.pushController(controller)
        } else routeViaRootTo(controller, ScreenTransitions.FadeTransition.create())
    }

    private var renderJob: Job? by nullable()

    override fun onViewReady(view: View) {
        super.onViewReady(view)
        view.findViewById<EditText>(ViewIds.conversation_search_bar)
            .apply {
                addTextChangedListener(textWatcher)
                view.findViewById<TextView>(ViewIds.conversation_search_cancel)
                    .clicks()
                    .debounce()
                    .onEach {
                        // Cancel works in two steps: with text present it only clears it, which
                        // fires the watcher with an empty query; a second tap on the empty bar
                        // pops this screen.
                        if (text.isNullOrEmpty()) popCurrentIfNotEmpty()
                        else text.clear()
                    }
                    .launchIn(this@ConversationSearchController)
            }

        view.findViewById<View>(ViewIds.item_paging_retry_vertical)
            .apply {
                clicks()
                    .debounce()
                    .onEach { presenter.retry() }
                    .launchIn(this@ConversationSearchController)
                // Anchor the retry view below the search bar instead of the parent top
                updateLayoutParams<ConstraintLayout.LayoutParams> {
                    // Clearing the parent-top constraint leaves the search bar as the only top
                    // anchor.
                    topToTop = ConstraintLayout.LayoutParams.UNSET
                    topToBottom = containerView!!.findViewById<EditText>(ViewIds.conversation_search_bar).id
                }
            }
    }

    override fun onChangeEnded(changeHandler: ControllerChangeHandler, changeType: ControllerChangeType) {
        super.onChangeEnded(changeHandler, changeType)
        if (changeType.isEnter) {
            containerView!!.findViewById<EditText>(ViewIds.conversation_search_bar).apply {
                // Waits until the bar is about to draw after the enter change, so the keyboard
                // request targets a laid-out view.
                doOnPreDraw {
                    KeyboardUtils.show(it as EditText)
                }
            }
        }
    }

    override fun observeDefaultEvents() {
        super.observeDefaultEvents()
        viewModel.viewState.observe(
            this
        ) {
            // Only SearchState values are rendered; any other view state is ignored here.
            when (it) {
                is SearchState -> render(it)
            }
        }
    }

    private fun render(state: SearchState) {
        // submitData suspends, so rendering runs in a coroutine launched on this controller and
        // kept in renderJob.
        renderJob = launch {
            when (state) {
                // Idle empties the list and hides the no-result text directly, because an empty
                // list while idle is not a failed search.
                SearchState.Idle.INSTANCE -> {
                    presenter.submitData(PagingData.empty())
                    containerView?.findViewById<TextView>(ViewIds.conversation_search_no_result)
                        ?.isVisible = false
                }
                is SearchState.Search -> presenter.submitData(state.pagingData)
            }
        }
    }

    override fun onItemClick(id: Long) {
        viewModel.openConversation(id)
    }

    override fun onItemLongPress(id: Long, globalRect: Rect) {
        viewModel.openConversationFromRect(id, globalRect)
    }

    private val textWatcher = object : TextWatcherAdapter() {
        override fun onTextChanged(char: CharSequence, start: Int, before: Int, count: Int) {
            // Trimming makes "  cat " and "cat" the same query; whitespace-only input sends an
            // empty string.
            viewModel.onSearchQueryChange(char.trim().toString())
        }
    }

    override fun loadPagingFlow(): PagingLoadStateAdapter<PagingLoadStateViewHolder> = adapter

    override val recyclerView: RecyclerView
        get() = containerView!!.findViewById(ViewIds.conversation_search_recycler)

    override fun onDestroyView(view: View) {
        // Detaches the watcher added in onViewReady, so the outgoing view's bar stops sending
        // queries.
        view.findViewById<EditText>(ViewIds.conversation_search_bar).removeTextChangedListener(textWatcher)
        super.onDestroyView(view)
    }

    override val secondRecyclerView: RecyclerView
        get() = containerView!!.findViewById(ViewIds.conversation_search_recycler_shimmer)

    override suspend fun onLoadStateChanged(loadStates: CombinedLoadStates) {
        // Reads the current state at the moment loads change rather than the state that started
        // the load.
        val query = viewModel.viewState.value
        val isSearching = query is SearchState.Search
        containerView!!.findViewById<TextView>(ViewIds.conversation_search_no_result).run {
            // Shown only when loading reached a terminal state, the adapter holds 0 items and the
            // state is Search; a finished search with 0 hits shows it, while Idle or a search
            // still loading keeps it hidden.
            isVisible = loadStates.isTerminalState &&
                presenter.itemCount == 0 && isSearching
        }
    }

    companion object
}
