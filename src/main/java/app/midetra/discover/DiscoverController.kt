/*
 * Drives a screen built from one vertical RecyclerView, whose HomeAdapter is handed a fixed
 * six-item list rebuilt from every DiscoverViewState. Click callbacks from the adapter forward
 * straight to DiscoverViewModel. Alert events can either release the adapter's pools or reset the
 * recent worlds row, and swipe-to-refresh asks the view model to clear its controllers. Before the
 * view state is saved, the layout state of every nested list is stored in the adapter by view id.
 * Navigation picks a screen transition by the type of the target controller.
 */
package app.midetra.discover

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.midetra.R
import app.midetra.ViewIds
import app.midetra.home.HomeAdapter
import app.midetra.advert.AdvertListItem
import app.midetra.creator.CreatorsListItem
import app.midetra.discover.mostvisited.MostVisitedWorldsItem
import app.midetra.discover.recent.RecentWorldsItem
import app.midetra.discover.search.SearchItem
import app.midetra.discover.topbuilding.TopBuildingWorldsListItem
import app.midetra.events2.AlertContent
import app.midetra.events2.EmptyAlert
import app.midetra.events2.RefreshEvent
import app.midetra.rateapp.RateAppViewModel
import app.midetra.screens.base.BaseController
import app.midetra.screens.base.BaseViewModel
import app.midetra.screens.base.ScreenTransitions
import app.midetra.screens.base.routeViaRootTo
import app.midetra.screens.base.sharedViewModel
import app.midetra.screens.base.viewModel
import app.midetra.search2.SearchController
import app.midetra.util.collectRecyclerViews
import app.midetra.view.MagicSwipeRefreshLayout
import app.midetra.world.state.OwnerDialogController
import com.bluelinelabs.conductor.ControllerChangeHandler
import io.magic.views.recycler.DiffableItem

/**
 * Acts as HomeAdapter's listener, and the adapter is given this controller for both of its
 * arguments.
 */
class DiscoverController : BaseController(R.layout.controller_discover, tag = "DiscoverController"), HomeAdapter.HomeListener {

    private val discoverViewModel: DiscoverViewModel by viewModel()
    /**
     * Obtained through sharedViewModel rather than viewModel; onAttach asks it to show the rating
     * prompt on every attach.
     */
    private val sharedViewModel: RateAppViewModel by sharedViewModel()

    /**
     * Held by the controller itself, so the same adapter, with its savedStates, is reused whenever
     * the view is rebuilt.
     */
    private val adapter by lazy { HomeAdapter(this, this) }

    override val viewModel: BaseViewModel get() = discoverViewModel

    override fun handleEvent(event: AlertContent) {
        // The base class sees every event before the two cases below are checked; any other event
        // is handled only there.
        super.handleEvent(event)
        when(event) {
            EmptyAlert.INSTANCE -> {
                adapter.releaseAllPools()
            }
            RefreshEvent.INSTANCE -> {
                // The nested recent_worlds view scrolls to 0 only if it exists and is a
                // RecyclerView. The safe cast skips it otherwise, and this runs before its data is
                // cleared.
                containerView!!.findViewById<RecyclerView>(ViewIds.discover_list).apply {
                    (findViewById<View>(R.id.recent_worlds) as? RecyclerView)?.scrollToPosition(0)
                }
                // Runs after the scroll reset, so the row's data is cleared from position 0.
                adapter.clearRecentWorlds()
            }
        }
    }

    override fun navigateTo(controller: BaseController, handler: ControllerChangeHandler?) {
        // Search slides in with a fade, the owner dialog with a dialog fade, and any other
        // controller uses the default transition.
        when(controller) {
            is SearchController -> {
                routeViaRootTo(controller, ScreenTransitions.fadeIn())
            }
            is OwnerDialogController -> {
                routeViaRootTo(controller, ScreenTransitions.dialogFadeIn())
            }
            else -> {
                routeViaRootTo(controller)
            }
        }
    }

    override fun onViewReady(view: View) {
        super.onViewReady(view)
        setupList()
        containerView!!.findViewById<MagicSwipeRefreshLayout>(ViewIds.discover_refresh_layout).also { refreshLayout ->
            refreshLayout.setOnRefreshListener {
                // The spinner is dismissed at once instead of waiting for data; reloading is left
                // to clearControllers.
                refreshLayout.isRefreshing = false
                discoverViewModel.clearControllers()
            }
        }
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        sharedViewModel.showRatingIfNeeded()
    }

    override fun onSaveViewState(view: View, outState: Bundle) {
        // Walks every nested RecyclerView and stores its layout state keyed by view id. A list
        // without a layout manager stores null, and two lists sharing an id overwrite each other.
        containerView!!.findViewById<RecyclerView>(ViewIds.discover_list).collectRecyclerViews()
            .forEach { childRecycler ->
                adapter.savedStates[childRecycler.id] = childRecycler.layoutManager?.onSaveInstanceState()
            }
    }

    private fun setupList() {
        containerView!!.findViewById<RecyclerView>(ViewIds.discover_list).apply {
            // With no item animator, submitted lists apply without change animations.
            // setHasFixedSize tells the list that adapter changes never alter its own size.
            itemAnimator = null
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = this@DiscoverController.adapter
        }
    }

    override fun onSearchClick() {
        discoverViewModel.openMain()
    }

    override fun onAdvertClick(id: String, action: Uri) {
        discoverViewModel.onShareWorld(id, action)
    }

    override fun onUserClick(userId: Long) {
        discoverViewModel.openLocation(userId)
    }

    override fun onItemClick(worldId: String) {
        discoverViewModel.openWorld(worldId)
    }

    override fun observeDefaultEvents() {
        super.observeDefaultEvents()
        discoverViewModel.viewState
            .observe(this) { viewState ->
                (viewState as? DiscoverViewState)?.let { submitItems(it) }
            }
    }

    private fun buildItems(viewState: DiscoverViewState): List<DiffableItem> {
        // The order is fixed, so the screen always shows search, adverts, top building worlds,
        // creators, most visited and recent worlds, even when their lists are empty.
        return listOf(
            SearchItem.instance,
            AdvertListItem(viewState.adverts),
            TopBuildingWorldsListItem(viewState.topBuildingWorlds),
            CreatorsListItem(viewState.creators),
            MostVisitedWorldsItem(viewState.mostVisitedWorlds),
            RecentWorldsItem(viewState.recentWorlds)
        )
    }

    private fun submitItems(viewState: DiscoverViewState) {
        adapter.submitList(buildItems(viewState))
    }

    companion object
}
