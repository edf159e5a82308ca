/*
 * Shows a paged grid of build templates with a search view, a close button, an empty view and a
 * long-press popup that can delete a template. View states from the view model go to render, which
 * hands the paging data to pagingAdapter in its own coroutine and shows or hides progress. Paging
 * load-state changes control the empty view, and template clicks and delete choices go back to the
 * view model. observeDefaultEvents and the load-state callback read the view with view!!, so they
 * must run while a view is attached.
 */
package app.midetra.buildtemplates.collection

import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.paging.CombinedLoadStates
import androidx.paging.PagingData
import androidx.recyclerview.widget.RecyclerView
import app.midetra.R
import app.midetra.ViewIds
import app.midetra.build.templates.item.BuildTemplateItem
import app.midetra.build.templates.item.BuildTemplatesAdapter
import app.midetra.paging.BaseSinglePagingListController
import app.midetra.paging.isTerminalState
import app.midetra.paging.loadstate.PagingLoadStateAdapter
import app.midetra.paging.loadstate.PagingLoadStateViewHolder
import app.midetra.recycler.shimmer.ShimmerAdapter
import app.midetra.screens.base.BaseController
import app.midetra.screens.base.isLandscape
import app.midetra.screens.base.viewModel
import app.midetra.world.item.loadstate.WorldLoadStateViewHolder
import com.bluelinelabs.conductor.ControllerChangeHandler
import io.magic.common.util.clicks
import io.magic.views.popup.PopupBubble
import io.magic.views.popup.MenuView.MenuItem as MenuItem2
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch

class BuildTemplatesCollectionController :
    BaseSinglePagingListController<BuildTemplateItem>(
        layoutId = R.layout.controller_build_templates_collection,
        tag = "BuildTemplatesCollectionController",
    ), BuildTemplatesAdapter.EventListener {

    override val viewModel: BuildTemplatesCollectionViewModel by viewModel()
    /**
     * Lazy, so the landscape flag is read once, on first access.
     */
    override val listAdapter: ShimmerAdapter by lazy { ShimmerAdapter.ImpressionShimmerAdapter(isLandscape()) }
    override val pagingAdapter by lazy { BuildTemplatesAdapter(eventListener = this) }
    /**
     * Footer adapter whose retry row calls pagingAdapter.retry(), so a failed page is requested
     * again within the same paging data.
     */
    private val adapter: PagingLoadStateAdapter<PagingLoadStateViewHolder> =
        PagingLoadStateAdapter { parent ->
            WorldLoadStateViewHolder(parent) { pagingAdapter.retry() }
        }

    override fun loadPagingFlow() = adapter

    /**
     * Read again on every access: 3 columns in landscape, 2 in portrait.
     */
    override val columnCount: Int
        get() = if (isLandscape()) 3 else 2

    override fun onViewReady(view: View) {
        super.onViewReady(view)
        pagingAdapter.setLandscape(isLandscape())
        // take(1) handles only the first click and then ends the flow, so a double tap cannot pop
        // twice.
        view.findViewById<ImageView>(ViewIds.CLOSE).clicks()
            .take(1)
            .onEach { popCurrentIfNotEmpty() }
            .launchIn(scope = this)
    }

    /**
     * The change handler is ignored, so every navigation is a plain push.
     */
    protected override fun navigateTo(controller: BaseController, changeHandler: ControllerChangeHandler?) {
        pushController(controller)
    }

    protected override fun observeDefaultEvents() {
        super.observeDefaultEvents()
        // States of any other type are ignored.
        viewModel.viewState.observe(this) { if (it is BuildTemplatesCollectionViewState) render(it) }
        // Anchor the view below the close button instead of the parent's top
        val searchView = view!!.findViewById<View>(ViewIds.SEARCH_VIEW)
        val params = searchView.layoutParams as ConstraintLayout.LayoutParams
        params.topToTop = ConstraintLayout.LayoutParams.UNSET
        params.topToBottom = view!!.findViewById<ImageView>(ViewIds.CLOSE).id
        searchView.layoutParams = params
    }

    override fun onItemLongClick(buildTemplateId: String, anchorView: View) {
        activityView?.highlightView(anchorView)
        // buildPlaceholders returns exactly one item, so the popup is shown on every long press.
        buildPlaceholders().takeUnless { it.none() }?.let { items ->
            view?.findViewById<RecyclerView>(ViewIds.RECYCLER)?.requestDisallowInterceptTouchEvent(true)
            // Screen coordinates of the item. For left 100, right 300 and bottom 500, the bubble
            // points down at (200, 500). The width falls back to 0 when there is no root view.
            val bounds = RectF(Rect().also { anchorView.getGlobalVisibleRect(it) })
            progressView?.observeSelection(
                PopupBubble.BubbleOptions(
                    PopupBubble.Anchor.DOWN,
                    PointF(bounds.centerX(), bounds.bottom),
                    bounds,
                    rootView?.resources?.displayMetrics?.widthPixels ?: 0,
                ),
                items,
            )?.onCompletion { activityView?.removeHighlight() }
                ?.onEach {
                    // Only the placeholder action deletes the template. onCompletion removes the
                    // highlight whether the popup ends in a choice or a dismissal.
                    if (it == placeholderItem.actionId) {
                        viewModel.onTemplateDeleteClick(buildTemplateId)
                    }
                }?.launchIn(scope = this)
        }
    }

    override val recyclerView: RecyclerView
        get() = view!!.findViewById(ViewIds.RECYCLER)

    override val secondRecyclerView: RecyclerView
        get() = view!!.findViewById(ViewIds.SUGGESTIONS_RECYCLER)

    override fun onTemplateClick(buildTemplateId: String, dataUri: Uri) {
        viewModel.onTemplateDataSelected(buildTemplateId, dataUri)
    }

    /**
     * For example, a finished refresh with 0 items shows the empty view, while a refresh that is
     * still loading hides it.
     */
    override suspend fun onLoadStateChanged(loadStates: CombinedLoadStates) {
        view!!.findViewById<TextView>(ViewIds.EMPTY_VIEW).visibility =
            if (loadStates.isTerminalState && pagingAdapter.itemCount == 0) View.VISIBLE else View.GONE
    }

    private fun buildPlaceholders(): Iterable<MenuItem2> {
        return listOf(placeholderItem)
    }

    /**
     * The last submitted paging data and its job, which render uses to avoid resubmitting.
     */
    private var submittedTemplates: PagingData<BuildTemplateItem>? = null
    private var templatesSubmission: Job? = null

    private fun render(state: BuildTemplatesCollectionViewState) {
        // submitData suspends for as long as this paging data is active, so it runs in its own
        // coroutine and the progress update below is not blocked. The paging data still being
        // collected is not submitted again for a loading change: a new submit cancels the running
        // one, which may be in the middle of telling the list about a changed page.
        if (state.templates !== submittedTemplates || templatesSubmission?.isActive != true) {
            submittedTemplates = state.templates
            templatesSubmission = launch {
                pagingAdapter.submitData(state.templates)
            }
        }
        if (state.isLoading) showProgress() else hideProgress()
    }

    companion object {

        /**
         * Matched to the popup selection by actionId.
         */
        private val placeholderItem = MenuItem2.ColoredItem
    }
}
