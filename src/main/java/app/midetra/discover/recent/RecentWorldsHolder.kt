/*
 * Shows a horizontally scrolling paged list of recently visited worlds inside one row of an outer
 * list. Unlike similar rows, it passes null for the shimmer adapter and leaves shimmerList null.
 * It overrides onPagingData to show or hide the section title from the refresh state and the
 * adapter's item count. The init block hands its work to whenReady, which lays out the retry view
 * and moves it beneath the title instead of aligning it with a list container.
 */
package app.midetra.discover.recent

import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView
import app.midetra.R
import app.midetra.paging.loadstate.PagingLoadStateAdapter
import app.midetra.paging.loadstate.PagingViewHolder
import app.midetra.recycler.BaseItemAdapter
import app.midetra.worlds.list.item.WorldItem
import app.midetra.worlds.paging.item.LoadingItemHolder
import io.magic.common.util.getDimenPixelSize
import kotlinx.android.synthetic.main.item_recent_worlds_list.*
import kotlinx.coroutines.CoroutineScope

internal class RecentWorldsHolder(
    parent: ViewGroup,
    worldAdapter: BaseItemAdapter<WorldItem>,
    header: PagingLoadStateAdapter<LoadingItemHolder>,
    footer: PagingLoadStateAdapter<LoadingItemHolder>,
    coroutineScope: CoroutineScope,
    savedState: Map<Int, Parcelable>,
    useStableHeight: Boolean,
    retryAction: () -> Unit
) : PagingViewHolder.LinearPagingViewHolder<WorldItem, RecentWorldsItem>(
    parent,
    worldAdapter,
    header,
    footer,
    null,
    coroutineScope,
    R.layout.item_recent_worlds_list,
    savedState,
    0.43733333333333335,
    useStableHeight,
    retryAction
) {

    override val recyclerView: RecyclerView get() = recent_worlds
    /**
     * Null here matches the null shimmer adapter passed to the base constructor.
     */
    override val shimmerList: RecyclerView? = null // there is no shimmer view here
    override fun findViewById(id: Int): View? = itemView.findViewById(id)

    /**
     * The title is shown while the refresh state is an error, or when it is not loading and
     * the adapter already has items.
     */
    override suspend fun onPagingData(loadStates: CombinedLoadStates, item: RecentWorldsItem?) {
        // Example: refresh NotLoading with 5 items gives true and the title shows; NotLoading with
        // 0 items gives false; Loading gives false whatever the count.
        val isNoData = loadStates.refresh is LoadState.NotLoading && pagingAdapter.itemCount > 0

        recent_worlds_title.apply {
            // The item parameter is not read: only the refresh state and the adapter count decide
            // visibility, so an error shows the title even with an empty adapter.
            isVisible = loadStates.refresh is LoadState.Error || isNoData
        }
    }

    init {
        whenReady {
            LoadingItemHolder.applyRetryLayout(itemView)
            // Place the retry view below the title instead of aligning it to the list top
            item_paging_retry_horizontal.updateLayoutParams<ConstraintLayout.LayoutParams> {
                // Clears any top-to-top anchor so the retry view's top depends only on the title's
                // bottom.
                topToTop = ConstraintLayout.LayoutParams.UNSET
                topToBottom = recent_worlds_title.id
                startToStart = recent_worlds_title.id
                // This margin is the gap between the title's bottom and the retry view's top.
                topMargin = item_paging_retry_horizontal.context.getDimenPixelSize(R.dimen.discover_title_margin)
            }
        }
    }
}
