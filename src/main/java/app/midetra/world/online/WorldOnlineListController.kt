/*
 * Shows the users in a world as a one- or two-column list and lets the user open a profile or
 * close the screen. The controller builds the list in onViewReady. It then passes each
 * WorldOnlineViewState from its view model into OnlineUserAdapter. Taps come back through the
 * adapter's listener interface, and the controller forwards the user id to the view model.
 */
package app.midetra.world.online

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.midetra.R
import app.midetra.ViewIds
import app.midetra.screens.base.BaseController
import app.midetra.screens.base.asTransaction
import app.midetra.screens.base.ScreenTransitions
import app.midetra.screens.base.isLandscape
import app.midetra.screens.base.viewModel
import app.midetra.world.online.item.OnlineUserAdapter
import com.bluelinelabs.conductor.ControllerChangeHandler
import io.magic.common.util.clicks
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take

class WorldOnlineListController(bundle: Bundle?) :
    BaseController(
        R.layout.controller_world_online_list,
        "WorldOnlineListController",
        bundle
    ), OnlineUserAdapter.OnUserInteractionListener {

    companion object;

    override val viewModel: WorldOnlineListViewModel by viewModel()
    private val adapter by lazy { OnlineUserAdapter(this) }
    /**
     * Read once when the controller is built, and a missing or blank title hides the heading in
     * onViewReady.
     */
    private val worldTitle = args.getString("WORLD_TITLE")

    override fun navigateTo(controller: BaseController, handler: ControllerChangeHandler?) {
        // The handler argument is ignored, so every screen pushed from here uses the fade
        // transition.
        router.pushController(controller.asTransaction(ScreenTransitions.fade()))
    }

    override fun onViewReady(view: View) {
        super.onViewReady(view)
        val recycler = view.findViewById<RecyclerView>(ViewIds.world_online_list)
        // Landscape shows two columns and portrait shows one.
        val spanCount = if (isLandscape()) 2 else 1
        recycler.layoutManager = GridLayoutManager(recycler.context, spanCount, RecyclerView.VERTICAL, false)
        recycler.adapter = adapter
        recycler.setHasFixedSize(true)
        // With no item animator, list updates from submitList are drawn without animation.
        recycler.itemAnimator = null

        view.findViewById<TextView>(ViewIds.world_online_title).apply {
            text = worldTitle
            visibility = if (worldTitle.isNullOrBlank()) View.GONE else View.VISIBLE
        }
        // Only the first click is taken, so repeated taps pop at most once, and the collection
        // runs in this controller's scope.
        view.findViewById<ImageView>(ViewIds.world_online_close)
            .clicks()
            .take(1)
            .onEach { popCurrentIfNotEmpty() }
            .launchIn(this)
    }

    override fun observeDefaultEvents() {
        super.observeDefaultEvents()
        // A state that is not a WorldOnlineViewState is skipped by the safe cast.
        viewModel.observeViewState().observe(this) { state ->
            (state as? WorldOnlineViewState)?.let {
                adapter.submitList(it.users)
            }
        }
    }

    override fun onUserClick(userId: Long) {
        viewModel.openProfile(userId)
    }
}
