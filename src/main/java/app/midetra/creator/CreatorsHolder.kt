/*
 * Shows a horizontally scrolling paged list of creators inside one row of an outer list. Its
 * adapters, coroutine scope, saved state and retry callback all go to the linear paging base
 * holder. The getters map the base holder's abstract views onto views of this row's layout, and
 * each read looks the view up again. The init block hands its work to whenReady, which fixes the
 * height of the stable-height container by measuring a throwaway top creator item, then sizes the
 * retry view and pins it to that container.
 */
package app.midetra.creator

import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import app.midetra.R
import app.midetra.paging.loadstate.PagingLoadStateAdapter
import app.midetra.paging.loadstate.PagingLoadStateViewHolder
import app.midetra.paging.loadstate.PagingViewHolder
import app.midetra.recycler.BaseItemAdapter
import app.midetra.ui.loading.CreatorsLoadingViewHolder
import app.midetra.ui.loading.WidthFixedViewHolder
import app.midetra.recycler.shimmer.ShimmerAdapter
import io.magic.common.util.getDimenPixelSize
import kotlinx.android.synthetic.main.item_creators.*
import kotlinx.coroutines.CoroutineScope

class CreatorsHolder(
    parent: ViewGroup,
    creatorsAdapter: BaseItemAdapter<CreatorItem>,
    header: PagingLoadStateAdapter<PagingLoadStateViewHolder>,
    footer: PagingLoadStateAdapter<PagingLoadStateViewHolder>,
    shimmerAdapter: ShimmerAdapter,
    coroutineScope: CoroutineScope,
    savedState: Map<Int, Parcelable>,
    useStableHeight: Boolean,
    retryAction: () -> Unit
) : PagingViewHolder.LinearPagingViewHolder<CreatorItem, CreatorsListItem>(
    parent,
    creatorsAdapter,
    header,
    footer,
    shimmerAdapter,
    coroutineScope,
    R.layout.item_creators,
    savedState,
    0.26666666666666666,
    useStableHeight,
    retryAction
) {

    override val recyclerView: RecyclerView get() = creators

    override val retryButton: View?
        get() = item_paging_retry_horizontal_user

    override val loadingGroup: Group? get() = loading_group

    override val shimmerList: RecyclerView get() = creators_shimmer

    /**
     * Looks ids up only inside this row's item view, not in the parent list or the window.
     */
    override fun findViewById(id: Int): View? = itemView.findViewById(id)

    init {
        whenReady {
            // One margin value serves as both vertical margins in the height below and as the
            // retry view's left and top margins, so they stay in step.
            val margin = parent.context.getDimenPixelSize(R.dimen.discover_full_margin)
            val topCreatorHolder = creators_stable_height
            val inflater = LayoutInflater.from(topCreatorHolder.context)
            // Inflated with attachToRoot false, so it is only measured: parent supplies layout
            // params, but the view is never added.
            val topCreator = inflater.inflate(R.layout.item_top_creator, parent, false)
            // UNSPECIFIED on both axes lets the item report its natural height whatever the
            // parent's size is.
            topCreator.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)

            // Fixed height: measured top creator item plus item width and vertical margins
            val topHolderParams = topCreatorHolder.layoutParams
            // Example: a measured height of 100 px, an item width of 300 px and a margin of 16 px
            // give 100 + 300 + 32 = 432 px.
            topHolderParams.height = topCreator.measuredHeight + WidthFixedViewHolder.getItemWidth(topCreatorHolder.context) + margin * 2
            // Assigning the params back requests a new layout; changing the height field alone
            // would not.
            topCreatorHolder.layoutParams = topHolderParams

            // Runs before the block below, so any field that block also sets ends up with the
            // block's value.
            CreatorsLoadingViewHolder.applyRetryWidth(itemView)
            item_paging_retry_horizontal_user.updateLayoutParams<ConstraintLayout.LayoutParams> {
                // Ties the retry view's top to the fixed-height container instead of the list,
                // with the same margin as the height calculation.
                topToTop = creators_stable_height.id
                leftMargin = margin
                topMargin = margin
            }
        }
    }
}
