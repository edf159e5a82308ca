/*
 * Displays the blocked users in a two-column grid and lets the user open one with a tap or unblock
 * one from a long-press menu. The view model's LiveData delivers each BlackListState to
 * renderState, which toggles the empty text and hands the list to the adapter. The adapter reports
 * taps and long presses back through the listener methods, which forward them to the view model.
 * The grid has to be attached in onViewReady before any state is rendered, and both setup and
 * rendering need the view to exist.
 */
package app.midetra.blacklist

import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.midetra.R
import app.midetra.ViewIds
import app.midetra.blacklist.ui.BlockedUserAdapter
import app.midetra.domain.model.UserModel
import app.midetra.screens.base.BaseController
import app.midetra.screens.base.BaseViewModel
import app.midetra.screens.base.observeTint
import app.midetra.screens.base.observeTintError
import app.midetra.screens.base.viewModel
import app.midetra.view.ViewHighlighter.HighlightOptions
import com.bluelinelabs.conductor.ControllerChangeHandler
import io.magic.views.MagicTabBar
import io.magic.views.popup.MenuView.MenuItem
import io.magic.views.popup.PopupBubble.BubbleOptions
import io.magic.views.popup.PopupBubble.Anchor
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

class BlackListController : BaseController(R.layout.controller_black_list, "BlackListController"),
    BlockedUserAdapter.BlockedUserListener {

    override val viewModel: BlackListViewModel by viewModel()
    private val adapter: BlockedUserAdapter by lazy { BlockedUserAdapter(this) }

    /**
     * The change handler is ignored, so every navigation is a plain push onto this controller's
     * router.
     */
    override fun navigateTo(controller: BaseController, handler: ControllerChangeHandler?) {
        pushController(controller)
    }

    override fun onViewReady(view: View) {
        super.onViewReady(view)
        // The back-click flow runs in this controller's scope and pops only when something is left
        // to pop.
        view.findViewById<MagicTabBar>(ViewIds.toolbar)
            .onBackClick { popCurrentIfNotEmpty() }
            .launchIn(this)

        setupRecyclerView()
    }

    override fun observeDefaultEvents() {
        super.observeDefaultEvents()

        viewModel.blockedUsers.observe(this) { state ->
            when (state) {
                is BlackListState -> renderState(state)
                else -> Unit
            }
        }
    }

    override fun onUserClick(blockedUser: UserModel) {
        viewModel.openProfile(blockedUser)
    }

    // Shows the unblock menu over the pressed item while the item is highlighted
    override fun onUserLongPress(blockedUser: UserModel, globalRect: Rect, itemView: View) {
        // If progressView is null, the safe calls skip the whole chain and no menu appears. The
        // bubble points at the item's bottom centre: a global rect of (100, 200, 300, 400) gives
        // the point (200, 400).
        progressView?.observeSelection(
            BubbleOptions(
                Anchor.DOWN,
                PointF(globalRect.exactCenterX(), globalRect.bottom.toFloat()),
                RectF(globalRect)
            ),
            listOf(MenuItem(R.string.unblock, R.id.unblock, R.drawable.ic_unblock))
        )?.onStart {
            // onStart applies the tint before the menu flow is collected, and onCompletion calls
            // observeTintError once the flow ends for any reason, cancellation included.
            observeTint(
                HighlightOptions.OvalBlurOptions(itemView, 0, 0, 0, 14, null)
            )
        }?.onCompletion {
            observeTintError()
        }?.onEach {
            // Only the unblock id leads to an action; any other selected id is ignored.
            when (it) {
                R.id.unblock -> viewModel.onUnblockClick(blockedUser)
            }
        }?.launchIn(this)
    }

    private fun setupRecyclerView() {
        view!!.findViewById<RecyclerView>(ViewIds.list).also {
            it.adapter = adapter
            // With no item animator, replacing the list redraws items without change animations.
            it.itemAnimator = null
            it.setHasFixedSize(true)
            it.layoutManager = GridLayoutManager(conductorActivity, 2, RecyclerView.VERTICAL, false)
        }
    }

    private fun renderState(state: BlackListState) {
        // The empty text shows only for an empty list, and that empty list is still submitted so
        // the grid is cleared.
        view!!.findViewById<TextView>(ViewIds.emptyView).isVisible = state.blockedUsers.isEmpty()
        adapter.submitList(state.blockedUsers)
    }

    companion object
}
