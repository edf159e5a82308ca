/*
 * Shows a paged grid of worlds for an invitation flow, set up by an optional privacy type and an
 * invited user's id and nickname read from the controller arguments. The view model receives those
 * arguments, and its view state carries paging data, which render submits to the worlds adapter,
 * plus a loading flag that toggles progress. Load-state callbacks from the base paging controller
 * show the empty group and sticker only when loading has settled with no items. Button taps become
 * flows launched in this controller's scope, and both the retry view and the load-state footer
 * call retry on the same adapter.
 */
package app.midetra.worlds.invitation

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.paging.CombinedLoadStates
import androidx.recyclerview.widget.RecyclerView
import app.midetra.R
import app.midetra.recycler.shimmer.ShimmerAdapter
import app.midetra.paging.BaseSinglePagingListController
import app.midetra.paging.isTerminalState
import app.midetra.paging.loadstate.PagingLoadStateViewHolder
import app.midetra.paging.loadstate.PagingLoadStateAdapter
import app.midetra.emptystate.EmptyStateStickerKt
import app.midetra.domain.model.WorldModel
import app.midetra.screens.base.BaseController
import app.midetra.screens.base.BaseViewModel
import app.midetra.screens.base.ScreenTransitions
import app.midetra.screens.base.getColor
import app.midetra.screens.base.getString
import app.midetra.screens.base.isLandscape
import app.midetra.screens.base.routeTo
import app.midetra.screens.base.routeViaRootTo
import app.midetra.screens.base.viewModel
import app.midetra.worlds.create.CreateWorldController
import app.midetra.world.item.loadstate.WorldLoadStateViewHolder
import app.midetra.worlds.list.item.WorldItem
import app.midetra.worlds.list.item.WorldsAdapter
import com.bluelinelabs.conductor.ControllerChangeHandler
import io.magic.common.util.clicks
import io.magic.common.util.debounce
import io.magic.views.MagicAnimatedButton
import kotlinx.android.synthetic.main.controller_worlds_invitation_list.*
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import org.koin.core.parameter.parametersOf

class WorldsInvitationListController(bundle: Bundle?) :
    BaseSinglePagingListController<WorldItem>(
        R.layout.controller_worlds_invitation_list,
        "WorldsInvitationListController",
        bundle
    ), WorldsAdapter.WorldClickListener {

    /**
     * Parameters go in the order privacy type, user id, nickname, and the privacy type or nickname
     * may be null.
     */
    override val viewModel: WorldsInvitationListViewModel by viewModel {
        parametersOf(
            privacyType,
            args.getLong("invite_user_id"),
            args.getString("invite_user_nickname")
        )
    }
    /**
     * The controller is passed as the click listener, so taps on a world reach onWorldClick and
     * from there the view model.
     */
    private val worldsAdapter by lazy { WorldsAdapter(this) }
    /**
     * Landscape is read only once, on first access, so the shimmer adapter keeps the orientation
     * it was created with.
     */
    private val loadStateAdapter by lazy { ShimmerAdapter.ToggleShimmerAdapter(isLandscape()) }

    /**
     * Built once, and every footer holder it creates retries the same worlds adapter as the retry
     * button does.
     */
    private val adapterFactory = PagingLoadStateAdapter<PagingLoadStateViewHolder> { parent ->
        WorldLoadStateViewHolder(parent) {
            worldsAdapter.retry()
        }
    }

    /**
     * The safe cast gives null when the argument is missing or has another type, and null selects
     * the generic texts in bindEmptyState.
     */
    private val privacyType: WorldModel.PrivacyType? =
        args.getSerializable("world_privacy_type") as? WorldModel.PrivacyType

    override val pagingAdapter: WorldsAdapter
        get() = worldsAdapter

    override val listAdapter: ShimmerAdapter.ToggleShimmerAdapter
        get() = loadStateAdapter

    /**
     * Three columns in landscape, two in portrait.
     */
    override val columnCount: Int
        get() = if (isLandscape()) 3 else 2

    override val recyclerView: RecyclerView
        get() = worlds_invitation_list

    override val secondRecyclerView: RecyclerView
        get() = worlds_invitation_list_shimmer

    /**
     * Returns the one prebuilt footer adapter rather than building a new one on each call.
     */
    override fun loadPagingFlow(): PagingLoadStateAdapter<PagingLoadStateViewHolder> = adapterFactory

    override fun onViewReady(view: View) {
        super.onViewReady(view)

        // Compact world items and click tracking on the shimmer list are both turned on only in
        // landscape.
        worldsAdapter.setCompact(isLandscape())
        listAdapter.isTrackClicks = isLandscape()

        setupButtons()
        bindEmptyState()

        // Place the retry view right below the back button
        val retryView = item_paging_retry_vertical
        // Clearing topToTop before setting topToBottom leaves a single top constraint. Assigning
        // the params back makes the view apply them.
        val layoutParams = retryView.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.apply {
            topToTop = ConstraintLayout.LayoutParams.UNSET
            topToBottom = worlds_invitation_list_back.id
        }
        retryView.layoutParams = layoutParams
    }

    override fun onWorldClick(worldId: String, worldTitle: String) {
        viewModel.onWorldClick(worldId, worldTitle)
    }

    override fun observeDefaultEvents() {
        super.observeDefaultEvents()
        // States of any other type are ignored.
        viewModel.viewState.observe(this, Observer { state ->
            (state as? WorldsInvitationListViewState)?.let { render(it) }
        })
    }

    private fun render(state: WorldsInvitationListViewState) {
        // submitData suspends, so it runs in a coroutine, while the progress toggle below runs at
        // once without waiting for it.
        launch {
            worldsAdapter.submitData(state.worlds)
        }

        if (state.isLoading) {
            showProgress()
        } else {
            hideProgress()
        }
    }

    private fun bindEmptyState() {
        val createWorldButton: MagicAnimatedButton = worlds_invitation_list_empty_button
        // PUBLIC uses dark text on yellow/orange, PRIVATE uses white text on dark. Any other
        // value, including null, falls back to the generic texts with the public colours.
        when (privacyType) {
            WorldModel.PrivacyType.PUBLIC -> {
                worlds_invitation_list_title.text = getString(R.string.choose_public_island)
                worlds_invitation_list_empty_description.text = getString(R.string.island_nopublics_message)
                createWorldButton.text = getString(R.string.create_public_island)
                createWorldButton.setTextColor(getColor(R.color.dark))
                createWorldButton.updateColors(
                    getColor(R.color.yellow),
                    getColor(R.color.orange)
                )
            }
            WorldModel.PrivacyType.PRIVATE -> {
                worlds_invitation_list_title.text = getString(R.string.choose_private_island)
                worlds_invitation_list_empty_description.text = getString(R.string.island_noprivates_message)
                createWorldButton.text = getString(R.string.create_private_island)
                createWorldButton.setTextColor(getColor(R.color.white))
                createWorldButton.updateColors(
                    getColor(R.color.dark),
                    getColor(R.color.dark)
                )
            }
            else -> {
                worlds_invitation_list_title.text = getString(R.string.choose_island)
                worlds_invitation_list_empty_description.text = getString(R.string.island_notcreated_message)
                createWorldButton.text = getString(R.string.create_island)
                createWorldButton.setTextColor(getColor(R.color.dark))
                createWorldButton.updateColors(
                    getColor(R.color.yellow),
                    getColor(R.color.orange)
                )
            }
        }
    }

    private fun setupButtons() {
        // The empty-state button and the add button both go to the same invitation navigation, and
        // debounce drops rapid repeat taps.
        worlds_invitation_list_empty_button
            .clicks()
            .debounce()
            .onEach { viewModel.navigateToInvitation() }
            .launchIn(this@WorldsInvitationListController)

        // Only the first back tap is taken, so handleBack runs at most once per view.
        worlds_invitation_list_back
            .clicks()
            .take(1)
            .onEach { handleBack() }
            .launchIn(this@WorldsInvitationListController)

        worlds_invitation_list_add
            .clicks()
            .debounce()
            .onEach { viewModel.navigateToInvitation() }
            .launchIn(this@WorldsInvitationListController)

        item_paging_retry_vertical
            .clicks()
            .debounce()
            .onEach { worldsAdapter.retry() }
            .launchIn(this@WorldsInvitationListController)
    }

    /**
     * A CreateWorldController is pushed through the root router with a fade. Every other
     * controller goes through the default routeTo.
     */
    override fun navigateTo(controller: BaseController, handler: ControllerChangeHandler?) {
        when (controller) {
            is CreateWorldController -> routeViaRootTo(
                controller = controller,
                push = ScreenTransitions.FadeTransition.create()
            )
            else -> routeTo(controller)
        }
    }

    override suspend fun onLoadStateChanged(loadStates: CombinedLoadStates) {
        // For example, a terminal state with 0 items shows the empty group, 3 items hide it, and a
        // non-terminal state always hides it.
        val isEmptyVisible = loadStates.isTerminalState() && worldsAdapter.itemCount == 0
        worlds_invitation_list_empty_group.isVisible = isEmptyVisible

        if (isEmptyVisible) {
            // With no sticker from the view model, the sticker view is left unchanged.
            viewModel.sticker
                ?.let { EmptyStateStickerKt.setupSticker(worlds_invitation_list_empty_sticker, it) }
        }
    }

    companion object
}
