/*
 * Base controller for one paged grid list that shows a second, shimmer-placeholder list while a
 * slow refresh is in progress. onViewReady wires both recycler views and the retry button.
 * observeDefaultEvents watches the refresh load state and toggles the two lists and the error
 * group. Subclasses supply the paging adapter, the footer adapter from loadPagingFlow, the shimmer
 * adapter and both recycler views, and can add an optional header.
 */
package app.midetra.paging

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.Group
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.ConcatAdapter
import app.midetra.ViewIds
import app.midetra.paging.loadstate.PagingLoadStateAdapter
import app.midetra.paging.loadstate.PagingLoadStateViewHolder
import app.midetra.recycler.BaseItemAdapter
import app.midetra.recycler.shimmer.ShimmerAdapter
import app.midetra.recycler.shimmer.ShimmerModel
import app.midetra.events2.AlertContent
import app.midetra.events2.EmptyAlert
import app.midetra.screens.base.BaseController
import app.midetra.screens.base.isLandscape
import androidx.core.view.isVisible
import io.magic.common.util.clicks
import io.magic.common.util.debounce
import io.magic.views.ShimmerViews
import io.magic.views.recycler.DiffableItem
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.math.ceil
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

abstract class BaseSinglePagingListController<ItemType : DiffableItem>(
    layoutId: Int,
    tag: String,
    bundle: Bundle? = null
) : BaseController(layoutId, tag, bundle) {

    companion object

    /**
     * Holds the pending delayed placeholder job, so that the next refresh state can cancel it.
     */
    private var subscriptionJob: Job? = null

    // Number of placeholder cells needed to fill one screen height
    private val spanCountLazy: Int by lazy {
        val context = requireNotNull(activity)
        val screenHeight = context.resources.displayMetrics.heightPixels.toFloat()
        val screenWidth = context.resources.displayMetrics.widthPixels.toFloat()
        // Height of one cell, assuming the cells are square.
        val step = screenWidth / columnCount
        val visibleColumns = ceil(screenHeight / step).toInt()
        val totalVisibleItems = columnCount * visibleColumns
        totalVisibleItems
    }

    protected open val spanCount: Int
        get() = spanCountLazy

    protected open fun createLayoutManager(): RecyclerView.LayoutManager {
        val gridLayoutManager = GridLayoutManager(
            recyclerView.context,
            columnCount,
            GridLayoutManager.VERTICAL,
            false
        )
        return gridLayoutManager
    }

    private fun createPlaceholders(): List<ShimmerModel> {
        return List(spanCount) { ShimmerModel() }
    }

    private fun setupRecyclerViews() {
        recyclerView.run {
            adapter = pagingListAdapter
            setHasFixedSize(true)
            this.itemAnimator = null
            // The span lookup is attached only when the layout manager is a GridLayoutManager, so
            // an override that returns another type gets none.
            layoutManager = this@BaseSinglePagingListController.createLayoutManager().also {
                (it as? GridLayoutManager)?.spanSizeLookup = PagingSpanLookup(pagingAdapter, header, footer, columnCount)
            }
        }
        secondRecyclerView.run {
            adapter = this@BaseSinglePagingListController.listAdapter
            setHasFixedSize(true)
            itemAnimator = null
            // Each RecyclerView gets its own layout manager instance, because one layout manager
            // cannot be attached to two RecyclerViews.
            layoutManager = this@BaseSinglePagingListController.createLayoutManager()
        }
    }

    override fun handleEvent(event: AlertContent) {
        super.handleEvent(event)
        // Only EmptyAlert triggers a refresh of the paging data. Other events are handled by the
        // superclass alone.
        when (event) {
            is EmptyAlert -> pagingAdapter.refresh()
        }
    }

    override fun onViewReady(view: View) {
        super.onViewReady(view)

        setupRecyclerViews()

        // Each debounced click retries the failed load. Nothing is wired when there is no retry
        // view.
        retryView?.clicks()
            ?.debounce()
            ?.onEach {
                pagingAdapter.retry()
            }
            ?.launchIn(this)
    }

    /**
     * Fixed when the controller is constructed: 3 columns in landscape, 2 otherwise.
     */
    protected open val columnCount: Int = if (isLandscape()) 3 else 2

    open val errorGroup: Group?
        get() = findCachedView(ViewIds.errorGroup) as Group?

    open val retryView: View?
        get() = findCachedView(ViewIds.retryButton)

    override fun observeDefaultEvents() {
        super.observeDefaultEvents()
        launch {
            pagingAdapter.loadStateFlow
                .distinctUntilChangedBy { it.refresh }
                .collect {
                    // Cancels any delayed placeholder job from an earlier Loading state, so the
                    // shimmer cannot appear after the data has arrived or failed.
                    subscriptionJob?.cancel()
                    errorGroup?.let { group -> group.isVisible = false }
                    when (it.refresh) {
                        is LoadState.Loading -> {
                            // Placeholders appear only if loading lasts longer than a second
                            subscriptionJob = launch(EmptyCoroutineContext) {
                                delay(1000)
                                secondRecyclerView?.let { view -> view.isVisible = true }
                                recyclerView?.let { view -> view.isVisible = false }
                                ShimmerViews.preload(spanCount * 2)
                                listAdapter.submitList(createPlaceholders())
                            }
                        }
                        is LoadState.NotLoading -> {
                            secondRecyclerView?.let { view -> view.isVisible = false }
                            recyclerView?.let { view -> view.isVisible = true }
                        }
                        is LoadState.Error -> {
                            // On error, only the error group stays visible, and both lists are
                            // hidden.
                            errorGroup?.let { group -> group.isVisible = true }
                            secondRecyclerView?.let { view -> view.isVisible = false }
                            recyclerView?.let { view -> view.isVisible = false }
                        }
                    }
                    // Called for every distinct refresh state, after visibility has been updated.
                    onLoadStateChanged(it)
                }
        }
    }

    protected open suspend fun onLoadStateChanged(loadStates: CombinedLoadStates) {
    }

    protected open val header: PagingLoadStateAdapter<PagingLoadStateViewHolder>? = null

    private val adapterLazy: ConcatAdapter by lazy {
        // With a header, the paging adapter gets both a header and a footer; otherwise it gets
        // only the footer. The result is built once.
        header?.let { pagingAdapter.withLoadStateHeaderAndFooter(it, footer) } ?: pagingAdapter.withLoadStateFooter(footer)
    }

    private val pagingListAdapter: ConcatAdapter
        get() = adapterLazy

    /**
     * Read anew on every access by calling loadPagingFlow. The out-projected result is cast to the
     * concrete holder type.
     */
    @Suppress("UNCHECKED_CAST")
    private val footer: PagingLoadStateAdapter<PagingLoadStateViewHolder>
        get() = loadPagingFlow() as PagingLoadStateAdapter<PagingLoadStateViewHolder>

    /**
     * Returns null when there is no container view.
     */
    open fun findCachedView(id: Int): View? = containerView?.findViewById(id)
    abstract val pagingAdapter: BaseItemAdapter<ItemType>
    abstract fun loadPagingFlow(): PagingLoadStateAdapter<out PagingLoadStateViewHolder>
    abstract val recyclerView: RecyclerView
    abstract val listAdapter: ShimmerAdapter
    abstract val secondRecyclerView: RecyclerView
}
