/*
 * Shows a grid of build-shape colours and passes the user's choices to
 * WorldBuildShapeColorViewModel, which owns all state. When the view is ready, the RecyclerView
 * gets a grid layout and the lazily built adapter. A tap on a colour comes back through
 * onColorSelected and goes to selectColor, while the close icon calls emitCloseEvent. Each state
 * from shapeState is drawn by handing its item list to the adapter.
 */
package app.midetra.world.build

import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.midetra.R
import app.midetra.ViewIds
import app.midetra.screens.base.BaseController
import app.midetra.screens.base.BaseViewModel
import app.midetra.screens.base.isLandscape
import app.midetra.screens.base.routeViaRootTo
import app.midetra.screens.base.viewModel
import app.midetra.buildshape.color.BuildShapeColorAdapter
import com.bluelinelabs.conductor.ControllerChangeHandler
import io.magic.common.util.clicks
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take

class WorldBuildShapeColorController :
    BaseController(R.layout.controller_world_build_shape_color, "WorldBuildShapeColorController"),
    BuildShapeColorAdapter.EventListener {

    /**
     * Built on first access in onViewReady, so isLandscape is read at that moment; the controller
     * itself is the adapter's event listener.
     */
    private val adapter by lazy {
        BuildShapeColorAdapter(this, isLandscape())
    }

    override val viewModel: BaseViewModel
        get() = shapeViewModel

    /**
     * The change handler is ignored, and every navigation goes through the root router.
     */
    override fun navigateTo(controller: BaseController, handler: ControllerChangeHandler?) {
        routeViaRootTo(controller)
    }

    override fun onViewReady(view: View) {
        super.onViewReady(view)

        setupGrid()
        // The adapter's half-margin flag follows orientation, just as the span count does.
        adapter.setUseHalfMargins(isLandscape())

        view.findViewById<ImageView>(ViewIds.worldBuildShapeColorClose)
            .clicks()
            .take(1)
            .onEach { shapeViewModel.emitCloseEvent() }
            .launchIn(this)
    }

    override fun onColorSelected(position: Int, color: Int) {
        shapeViewModel.selectColor(position, color)
    }

    override fun observeDefaultEvents() {
        super.observeDefaultEvents()

        with(shapeViewModel) {
            shapeState.observe(this@WorldBuildShapeColorController, Observer { state ->
                if (state is WorldBuildShapeColorViewState) {
                    state.also(this@WorldBuildShapeColorController::renderState)
                }
            })
        }
    }

    private val shapeViewModel by viewModel<WorldBuildShapeColorViewModel>()

    /**
     * Read afresh on each access: five columns in landscape, two in portrait.
     */
    private val spanCount
        get() = if (isLandscape()) 5 else 2

    private fun renderState(state: WorldBuildShapeColorViewState) {
        adapter.submitList(state.items)
    }

    private fun setupGrid() {
        // The non-null assertion means this must only run once the view exists, as it does from
        // onViewReady.
        containerView!!.findViewById<RecyclerView>(ViewIds.worldBuildShapeColorList).apply {
            itemAnimator = null
            setHasFixedSize(true)
            layoutManager = GridLayoutManager(context, spanCount, GridLayoutManager.VERTICAL, false)
            // The adapter is qualified with the controller because inside apply a bare adapter
            // would be the RecyclerView's own property.
            adapter = this@WorldBuildShapeColorController.adapter
        }
    }
}
