/*
 * Shows a world card screen as a vertical list of header, recent visitors and other worlds rows,
 * driven by WorldCardViewModel. View-model state flows through handleState, which either submits
 * rows to WorldListAdapter and shows the content group, or shows the error group with a message.
 * User taps on list items, buttons and the settings menu are forwarded to view-model methods, and
 * navigation requests come back through navigateTo. The settings menu is built from the world's
 * allowed actions, and the chosen item is dispatched by its actionId.
 */
package app.midetra.world.state

import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.view.View
import androidx.core.view.doOnLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.midetra.R
import app.midetra.screens.base.BaseController
import app.midetra.screens.base.BaseViewModel
import app.midetra.screens.base.ScreenTransitions
import app.midetra.screens.base.getString
import app.midetra.screens.base.isLandscape
import app.midetra.screens.base.routeViaRootTo
import app.midetra.screens.base.viewModel
import app.midetra.util.collectRecyclerViews
import app.midetra.worlds.list.item.WorldAction
import app.midetra.world.state.list.WorldListAdapter
import app.midetra.creatorworld.CreatorWorldsItem
import app.midetra.worldheader.WorldHeaderItem
import app.midetra.screens.world.details.visitors.RecentVisitorsListItem as RecentVisitorsItem
import com.bluelinelabs.conductor.ControllerChangeHandler
import io.magic.common.util.clicks
import io.magic.common.util.getDimenPixelSize
import io.magic.common.util.throttleFirst
import io.magic.views.popup.MenuView
import io.magic.views.popup.PopupBubble
import io.magic.views.recycler.DiffableItem
import kotlinx.android.synthetic.main.controller_world_card.*
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.onEach
import org.koin.core.parameter.parametersOf

class OwnerDialogController(args: Bundle?) :
    BaseController(R.layout.controller_world_card, TAG, args),
    WorldListAdapter.Listener {

    /**
     * These four menu items serve twice: createMenuActions uses them to build the popup, and
     * onSettingsClick uses their actionIds to dispatch the chosen item.
     */
    companion object {
        private const val TAG = "WorldCardViewController"
        private val editAction =
            MenuView.MenuItem.SecondaryItem
        /**
         * The copy swaps in the delete text and R.id.delete_world, so this item's actionId is the
         * one matched in onSettingsClick.
         */
        private val deleteAction =
            MenuView.MenuItem.ColoredItem.copy(
                textRes = R.string.delete_island,
                actionId = R.id.delete_world
            )
        private val muteAction =
            MenuView.MenuItem(
                R.string.info_alerts_off,
                R.id.mute_world,
                R.drawable.ic_notification_off
            )
        private val unmuteAction =
            MenuView.MenuItem(
                R.string.info_alerts_on,
                R.id.unmute_world,
                R.drawable.ic_notification_on
            )
    }

    /**
     * The world id is never passed as null because of orEmpty(), but the token is passed as it is
     * and may be null.
     */
    private val worldViewModel by viewModel<WorldCardViewModel> {
        parametersOf(
            this@OwnerDialogController.args.getString("world_id").orEmpty(),
            this@OwnerDialogController.args.getString("world_token")
        )
    }
    /**
     * Lazy, so isLandscape() is read when the adapter is first used rather than when the
     * controller is constructed.
     */
    private val listAdapter by lazy {
        WorldListAdapter(
            this,
            this,
            isLandscape()
        )
    }

    override val viewModel: BaseViewModel
        get() = worldViewModel

    // --- Presentation: Adapter ---

    private fun createRows(state: WorldState.Content): List<DiffableItem> {
        // Rows exist only when worldInfo is present; otherwise the empty list makes showContent
        // hide the content group.
        return state.worldInfo?.let { worldInfo ->
            listOf(
                WorldHeaderItem(worldInfo, state.worldOwnerInfo),
                RecentVisitorsItem(state.recentVisitors),
                CreatorWorldsItem(state.otherWorld)
            )
        } ?: emptyList()
    }

    /**
     * Each WorldAction maps to a fixed item through an exhaustive when. A null worldInfo or a null
     * menuItems gives an empty list, which onSettingsClick treats as having no menu.
     */
    private fun createMenuActions(state: WorldState.Content): Iterable<MenuView.MenuItem> =
        state.worldInfo?.menuItems
            ?.map { action ->
                when (action) {
                    WorldAction.EDIT -> editAction
                    WorldAction.DELETE -> deleteAction
                    WorldAction.MUTE -> muteAction
                    WorldAction.UNMUTE -> unmuteAction
                }
            } ?: emptyList()

    private fun handleState(state: WorldState) {
        when (state) {
            is WorldState.Content -> showContent(state)
            is WorldState.Fail -> showError(state)
        }
    }

    private fun showContent(state: WorldState.Content) {
        val listItems = createRows(state)
        listAdapter.submitList(listItems)

        world_card_error_group.visibility = View.GONE
        world_card_content_group.visibility =
            if (listItems.isNotEmpty()) View.VISIBLE else View.GONE

        // The loading flag is independent of the rows, so cached content can stay visible while a
        // progress indicator shows.
        if (state.isLoading) showProgress() else hideProgress()
    }

    /**
     * Progress visibility is left unchanged here; only the two groups and the error text change.
     */
    private fun showError(state: WorldState.Fail) {
        world_card_content_group.visibility = View.GONE

        world_card_error_text.run {
            text = this@OwnerDialogController.getString(state.errorStringRes)
        }

        world_card_error_group.visibility = View.VISIBLE
    }

    override fun observeDefaultEvents() {
        super.observeDefaultEvents()

        // Values that are not a WorldState fall through the when and are ignored.
        worldViewModel.viewState.observe(this) { state ->
            when (state) {
                is WorldState -> handleState(state)
            }
        }
    }

    // --- Actions: ViewModel Callbacks ---

    override fun navigateTo(controller: BaseController, handler: ControllerChangeHandler?) {
        // Opening another world card replaces this one with a vertical slide, so cards do not pile
        // up on the stack; every other destination is routed with the default transition.
        when (controller) {
            is OwnerDialogController -> routeViaRootTo(controller, ScreenTransitions.verticalSlide, replace = true)
            else -> routeViaRootTo(controller)
        }
    }

    override fun onViewReady(view: View) {
        super.onViewReady(view)
        // throttleFirst drops repeated taps that arrive soon after the first, so one burst of taps
        // gives one visit request.
        world_card_visit_button
            .clicks()
            .throttleFirst()
            .onEach {
                worldViewModel.onVisitWorldClick()
            }
            .launchIn(this)

        world_card_close_button
            .clicks()
            .throttleFirst()
            .onEach {
                popCurrentIfNotEmpty()
            }
            .launchIn(this)
        world_card_list.run {
            itemAnimator = null
            adapter = listAdapter
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }
        // Leave room below the list for the visit button and its margins.
        world_card_visit_button
            .doOnLayout { button ->
                world_card_list.also {
                    // The bottom padding is the button height plus twice its margin; for example,
                    // a 120 px button with a 16 px margin gives 152 px, so the last row can scroll
                    // above the button.
                    it?.setPadding(
                        0,
                        0,
                        0,
                        button.height + button.context.getDimenPixelSize(R.dimen.visit_world_button_margin) * 2
                    )
                }
            }
    }

    /**
     * Saves the layout manager state of every RecyclerView found in the list, keyed by view id,
     * into the adapter's savedStates so nested lists can restore their scroll.
     */
    override fun onSaveViewState(view: View, outState: Bundle) {
        world_card_list.let {
            it.collectRecyclerViews()
        }.forEach {
            listAdapter.savedStates.put(it.id, it.layoutManager?.onSaveInstanceState())
        }
    }

    override fun onOwnerClick(id: Long) {
        worldViewModel.openOwnerProfile(id)
    }

    override fun onShareClick() {
        worldViewModel.onShareWorldClick()
    }

    override fun onBackClick() {
        popCurrentIfNotEmpty()
    }

    override fun onUserClick(id: Long) {
        worldViewModel.openProfile(id)
    }

    override fun onItemClick(worldId: String) {
        worldViewModel.openWorld(worldId)
    }

    /**
     * The menu opens only for loaded Content that has at least one allowed action; a tap in any
     * other case does nothing.
     */
    override fun onSettingsClick(anchorView: View) {
        (worldViewModel.viewState.value as? WorldState.Content)
            ?.takeUnless { state -> state.isLoading }
            ?.run {
                createMenuActions(this)
                    .takeIf { actions -> actions.any() }
                    ?.run {
                        // This stops the list from taking over the touch gesture while the popup
                        // is opening.
                        world_card_list?.requestDisallowInterceptTouchEvent(true)
                        // The anchor's on-screen rectangle places the bubble pointing down from
                        // the bottom center of the anchor, within the display width.
                        val bounds = RectF(Rect().also { anchorView.getGlobalVisibleRect(it) })
                        // The selection flow highlights the anchor when collection starts and
                        // removes the highlight when it ends, and it is collected in this
                        // controller's scope.
                        progressView?.observeSelection(
                            PopupBubble.BubbleOptions(
                                PopupBubble.Anchor.DOWN,
                                PointF(bounds.centerX(), bounds.bottom),
                                bounds,
                                conductorActivity.resources.displayMetrics.widthPixels
                            ),
                            this
                        )?.onStart { activityView?.highlightView(anchorView) }
                            ?.onCompletion { activityView?.removeHighlight() }
                            ?.onEach { item ->
                            when (item) {
                                // Selected ids are compared with the fixed items' actionIds; any
                                // other id is ignored.
                                editAction.actionId -> worldViewModel.onEditWorldClick()
                                deleteAction.actionId -> worldViewModel.onDeleteWorldClick()
                                muteAction.actionId -> worldViewModel.disableOnlineNotifications()
                                unmuteAction.actionId -> worldViewModel.enableOnlineNotifications()
                            }
                        }?.launchIn(this@OwnerDialogController)
                    }
            }
    }
}
