/*
 * Shows a single-column, paged list of message destinations and opens a chat for the one the user
 * picks. The view model is created from the MessageDestination in the constructor bundle. Each
 * NewMessageViewState it emits is submitted to the destination adapter, while the overrides give
 * the base paging controller its adapters, two recycler views and a vertical layout manager. Row
 * clicks and the tab bar's back button are forwarded to the view model, and controllers it asks to
 * show arrive in navigateTo.
 */
package app.midetra.newmessage

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.midetra.R
import app.midetra.chat.ChatController
import app.midetra.search.state.SearchLoadStateViewHolder as LoadStateViewHolder
import app.midetra.newmessage.item.NewMessageDestinationAdapter
import app.midetra.newmessage.item.NewMessageDestinationItem
import app.midetra.newmessage.item.NewMessageDestinationViewHolder
import app.midetra.paging.BaseSinglePagingListController
import app.midetra.paging.loadstate.PagingLoadStateAdapter
import app.midetra.paging.loadstate.PagingLoadStateViewHolder
import app.midetra.recycler.shimmer.ShimmerAdapter
import app.midetra.screens.base.BaseController
import app.midetra.screens.base.viewModel
import com.bluelinelabs.conductor.ControllerChangeHandler
import io.magic.views.MagicTabBar
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.launch
import org.koin.core.parameter.parametersOf

class NewMessageController(bundle: Bundle) :
    BaseSinglePagingListController<NewMessageDestinationItem>(
        R.layout.controller_new_message,
        TAG,
        bundle
    ), NewMessageDestinationViewHolder.DestinationClickListener {

    /**
     * The bundle must hold a MessageDestination under SHARE_DATA_KEY; if the value is missing or
     * of another type, the cast throws when the view model is first created.
     */
    override val viewModel: NewMessageViewModel by viewModel {
        parametersOf(bundle.get(SHARE_DATA_KEY) as MessageDestination)
    }

    private val _listAdapter by lazy { NewMessageDestinationAdapter(this) }
    private val stateHolder = ShimmerAdapter.PlainShimmerAdapter()
    /**
     * The load-state footer's retry action retries the destination adapter, not the shimmer
     * adapter.
     */
    private val adapterDelegate by lazy { PagingLoadStateAdapter<PagingLoadStateViewHolder> { parent -> LoadStateViewHolder(parent) { pagingAdapter.retry() } } }

    override fun navigateTo(controller: BaseController, transaction: ControllerChangeHandler?) {
        router.apply {
            if (controller is ChatController) {
                // Pops back to a chat already on the stack with this tag, so opening a chat does
                // not pile new screens above an existing one. Every chat has this tag, so the chat
                // is still pushed unless the one reached is the same conversation.
                if (popToTag(controller.tag) &&
                    backstack.last().controller.args.getString("chat_id") == controller.args.getString("chat_id")) return
            }
            // Non-chat controllers are always pushed as they are.
            pushController(controller)
        }
    }

    override fun onViewReady(view: View) {
        super.onViewReady(view)
        // Back clicks are handed to the view model, and launchIn(this) runs the collection in this
        // controller's coroutine scope.
        view.findViewById<MagicTabBar>(R.id.new_message_tab_bar)
            .onBackClick { viewModel.onCloseClick() }
            .launchIn(this)
    }

    override fun observeDefaultEvents() {
        super.observeDefaultEvents()
        viewModel.uiState.observe(this) {
            // States of any other type are ignored.
            when(it) {
                is NewMessageViewState -> render(it)
            }
        }
    }

    override val columnCount: Int get() = 1

    override val listAdapter: ShimmerAdapter.PlainShimmerAdapter get() = stateHolder

    /**
     * Reads through view!!, so it throws if used while the controller has no view.
     */
    override val recyclerView: RecyclerView get() = view!!.findViewById(R.id.new_message_conversation_list)

    override fun onDestinationSelected(companionId: Long, dialogId: String) {
        viewModel.onMessageDestinationClick(companionId, dialogId)
    }

    override val secondRecyclerView: RecyclerView get() = view!!.findViewById(R.id.new_message_conversation_list_shimmer)

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false)
    }


    override fun loadPagingFlow(): PagingLoadStateAdapter<PagingLoadStateViewHolder> = adapterDelegate

    override val pagingAdapter: NewMessageDestinationAdapter get() = _listAdapter

    private fun render(state: NewMessageViewState) {
        // Each state starts a new coroutine that hands its destinations to the paging adapter.
        launch { pagingAdapter.submitData(state.messageDestinations) }
    }

    companion object {
        private const val SHARE_DATA_KEY = "share_data"

        const val TAG = "NewMessageController"
    }

}
