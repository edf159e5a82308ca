/*
 * Shows a titled, horizontally paged list of creator worlds inside a larger list. It passes the
 * world adapter, together with header and footer load-state adapters, to the base linear paging
 * holder. Once the holder is ready, it resizes the retry view with the loading holder's helper and
 * pins it under the title. On each paging update it shows or hides the title from the refresh
 * state. All view lookups by id, including those through findViewById, go through one id-keyed
 * cache.
 */
package app.midetra.creatorworld

import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView
import app.midetra.R
import app.midetra.listadapters.ViewHolderListAdapter
import app.midetra.paging.loadstate.PagingLoadStateAdapter
import app.midetra.paging.loadstate.PagingLoadStateViewHolder
import app.midetra.paging.loadstate.PagingViewHolder
import app.midetra.worlds.list.item.WorldItem
import io.magic.common.util.getDimenPixelSize
import kotlinx.coroutines.CoroutineScope

internal class CreatorWorldsListView(
    parent: ViewGroup,
    worldAdapter: ViewHolderListAdapter<WorldItem, CreatorWorldHolder>,
    header: PagingLoadStateAdapter<PagingLoadStateViewHolder>,
    footer: PagingLoadStateAdapter<PagingLoadStateViewHolder>,
    coroutineScope: CoroutineScope,
    savedState: Map<Int, Parcelable>,
    hasScrollableChildren: Boolean = false,
    retryAction: () -> Unit,
) : PagingViewHolder.LinearPagingViewHolder<WorldItem, CreatorWorldsItem>(
    parent = parent,
    pagingAdapter = worldAdapter,
    headerAdapter = header,
    footerAdapter = footer,
    shimmerAdapter = null,
    coroutineScope = coroutineScope,
    viewType = R.layout.item_creator_worlds_list,
    savedState = savedState,
    spanRatio = 0.704,
    readyImmediately = hasScrollableChildren,
    retryAction = retryAction,
) {

    init {
        // The retry view is resized and repositioned only when the base holder runs this block;
        // readyImmediately is set from hasScrollableChildren.
        whenReady {
            CreatorOtherWorldLoadingViewHolder.applyRetryLayout(itemView)
            // Moves the retry view below the title, aligned to its start
            findCachedView<View>(R.id.item_paging_retry_horizontal)!!.apply {
                val layoutParams = layoutParams as ConstraintLayout.LayoutParams
                layoutParams.apply {
                    // Unsetting topToTop leaves topToBottom as the only top anchor, so the view
                    // sits below the title by the full margin.
                    topToTop = ConstraintLayout.LayoutParams.UNSET
                    topToBottom = findCachedView<TextView>(R.id.creator_worlds_title)!!.id
                    topMargin = context.getDimenPixelSize(R.dimen.discover_full_margin)
                    startToStart = findCachedView<TextView>(R.id.creator_worlds_title)!!.id
                    // Zero cancels the left half margin that applyRetryLayout set, so the view
                    // lines up with the title's start.
                    leftMargin = 0
                }
                // Writing the params back applies the new constraints and margins.
                setLayoutParams(layoutParams)
            }
        }
    }

    override val shimmerList: RecyclerView?
        get() = worldsRecycler

    /**
     * The non-null assertion means the layout must contain the creator_worlds recycler, otherwise
     * this throws.
     */
    override val recyclerView: RecyclerView
        get() = findCachedView<RecyclerView>(R.id.creator_worlds)!!

    /**
     * Title is shown when the load state is Error, or when it is NotLoading and the adapter already
     * holds items.
     */
    override suspend fun onPagingData(loadStates: CombinedLoadStates, item: CreatorWorldsItem?) {
        // Worked case: with refresh Loading, showTitle stays false and the state is not Error, so
        // the title is gone; NotLoading with zero items also hides it.
        var showTitle = false
        if (loadStates.refresh is LoadState.NotLoading && pagingAdapter.itemCount > 0) {
            showTitle = true
        }
        // The title stays visible on errors and once items have loaded
        findCachedView<TextView>(R.id.creator_worlds_title)!!.isGone =
            loadStates.refresh !is LoadState.Error && !showTitle
    }

    private val worldsRecycler: RecyclerView? =
        null

    // Looks a view up in the container once and keeps it for later calls
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findCachedView(
        @IdRes id: Int,
    ): T? {
        // The map is created lazily on first use. Misses are not cached, and a view of the wrong
        // type comes back as null rather than throwing.
        val cache = viewCache ?: HashMap<Int, View>().also { viewCache = it }
        return (cache[id] ?: containerView?.findViewById<View>(id)?.also { cache[id] = it })
                as? T
    }

    private var viewCache: MutableMap<Int, View>? = null

    /**
     * Every lookup made through this holder's findViewById shares the same cache as the overrides
     * above.
     */
    override fun findViewById(id: Int): View? = findCachedView(id)
}
