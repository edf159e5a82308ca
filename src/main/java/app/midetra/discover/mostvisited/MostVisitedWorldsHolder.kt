/*
 * Shows a horizontally scrolling paged list of worlds inside one row of an outer list. It passes
 * the world adapter, loading-item header and footer, shimmer adapter, scope and saved state to the
 * linear paging base holder. Only the list, shimmer list and id lookup are overridden. The init
 * block hands its work to whenReady, which gives the stable-height container a fixed height taken
 * from a measured world item plus the square image size. The same block then lays out the retry
 * view and anchors it to that container and to the title.
 */
package app.midetra.discover.mostvisited

import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import app.midetra.R
import app.midetra.paging.loadstate.PagingLoadStateAdapter
import app.midetra.paging.loadstate.PagingViewHolder
import app.midetra.recycler.BaseItemAdapter
import app.midetra.listadapters.ImageItemViewHolder.Companion as ImageSizeHelper
import app.midetra.recycler.shimmer.ShimmerAdapter
import app.midetra.worlds.list.item.WorldItem
import app.midetra.worlds.paging.item.LoadingItemHolder
import kotlinx.android.synthetic.main.item_most_visited_worlds_list.*
import kotlinx.coroutines.CoroutineScope

internal class MostVisitedWorldsHolder(
    parent: ViewGroup,
    worldAdapter: BaseItemAdapter<WorldItem>,
    header: PagingLoadStateAdapter<LoadingItemHolder>,
    footer: PagingLoadStateAdapter<LoadingItemHolder>,
    shimmerAdapter: ShimmerAdapter,
    coroutineScope: CoroutineScope,
    savedState: Map<Int, Parcelable>,
    useStableHeight: Boolean,
    retryAction: () -> Unit
) : PagingViewHolder.LinearPagingViewHolder<WorldItem, MostVisitedWorldsItem>(
    parent,
    worldAdapter,
    header,
    footer,
    shimmerAdapter,
    coroutineScope,
    R.layout.item_most_visited_worlds_list,
    savedState,
    0.43733333333333335,
    useStableHeight,
    retryAction
) {

    override val recyclerView: RecyclerView get() = most_visited_worlds
    override val shimmerList: RecyclerView get() = most_visited_worlds_shimmer
    /**
     * Limits id lookup to this row's item view.
     */
    override fun findViewById(id: Int): View? = itemView.findViewById(id)

    init {
        whenReady {
            // Fixing this container's height keeps the row the same size whether the list shows
            // items, shimmer or a retry view.
            val topWorldHolder = most_visited_worlds_stable_height
            val inflater = LayoutInflater.from(topWorldHolder.context)
            // A world item is inflated only to be measured and is never attached; container
            // supplies layout params without adding it.
            val topWorld = inflater.inflate(R.layout.item_world, container, false)
            // With UNSPECIFIED on both axes, measuredHeight is the item's natural height and does
            // not depend on the container's current size.
            topWorld.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)

            // Fixed height: measured world item plus image size
            val topHolderParams = topWorldHolder.layoutParams
            // Example: a measured item of 80 px and a square image size of 320 px give a container
            // height of 400 px.
            topHolderParams.height = topWorld.measuredHeight + ImageSizeHelper.getSquareSize(topWorldHolder.context)
            // Writing the params back requests layout; changing the height alone would not.
            topWorldHolder.layoutParams = topHolderParams

            // Applied first, so the constraints set right after it win for the fields they touch.
            LoadingItemHolder.applyRetryLayout(itemView)
            item_paging_retry_horizontal.updateLayoutParams<ConstraintLayout.LayoutParams> {
                // Top follows the fixed-height container and start follows the title, so the retry
                // view lines up with the title's left edge.
                topToTop = most_visited_worlds_stable_height.id
                startToStart = most_visited_worlds_title.id
            }
        }
    }
}
