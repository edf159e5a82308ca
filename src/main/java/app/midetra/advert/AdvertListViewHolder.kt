/*
 * Shows a row of adverts as a paged list inside a larger list, built on the linear paging holder,
 * which is handed the paging, header, footer and shimmer adapters. Once the base holder reports
 * ready, the init block makes both the advert list and its shimmer list snap one page at a time.
 * It also sizes the take-action view to fill the same box as one advert card. On each paging
 * update, the refresh state decides whether the stable-height view shows, and the shimmer stops
 * whenever it is hidden.
 */
package app.midetra.advert

import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import app.midetra.R
import app.midetra.ViewIds
import app.midetra.paging.loadstate.PagingLoadStateAdapter
import app.midetra.paging.loadstate.PagingViewHolder
import app.midetra.recycler.BaseItemAdapter
import app.midetra.recycler.shimmer.ShimmerAdapter
import app.midetra.paging.loadstate.PagingLoadStateViewHolder as LoadStateViewHolder
import io.magic.common.util.getDimenPixelSize
import kotlinx.coroutines.CoroutineScope

/**
 * The drawTakeActionButton flag is passed on as readyImmediately, so that flag decides how soon
 * the whenReady block in init runs. The item layout resource doubles as the view type.
 */
class AdvertListViewHolder(
    parent: ViewGroup,
    advertsAdapter: BaseItemAdapter<AdvertItem>,
    header: PagingLoadStateAdapter<LoadStateViewHolder>,
    footer: PagingLoadStateAdapter<LoadStateViewHolder>,
    shimmerAdapter: ShimmerAdapter,
    coroutineScope: CoroutineScope,
    savedState: Map<Int, Parcelable>,
    drawTakeActionButton: Boolean,
    retryAction: () -> Unit
) : PagingViewHolder.LinearPagingViewHolder<AdvertItem, AdvertListItem>(
    parent = parent,
    pagingAdapter = advertsAdapter,
    headerAdapter = header,
    footerAdapter = footer,
    shimmerAdapter = shimmerAdapter,
    coroutineScope = coroutineScope,
    viewType = R.layout.item_advert_list,
    savedState = savedState,
    spanRatio = 0.2099125364431487,
    readyImmediately = drawTakeActionButton,
    retryAction = retryAction
) {

    init {
        // The view lookups below run inside whenReady, so they touch containerView's children only
        // once the base holder calls back.
        whenReady {
            with(containerView) {
                // Each list gets its own PagerSnapHelper. attachToRecyclerView throws
                // IllegalStateException if the list already has a fling listener, so this block
                // must run once per view.
                PagerSnapHelper().attachToRecyclerView(findViewById(ViewIds.advert_list))
                PagerSnapHelper().attachToRecyclerView(findViewById(ViewIds.advert_shimmer_list))
                findViewById<View>(ViewIds.advert_take_action).apply {
                    val takeActionButtonParams = layoutParams as ConstraintLayout.LayoutParams
                    val space = getDimenPixelSize(context, R.dimen.advert_horizontal_margin)
                    val recyclerView = containerView.findViewById<RecyclerView>(ViewIds.advert_list)
                    // Lines the button up with the first card: with paddingStart 16px and a margin
                    // dimension of 12px, marginStart becomes 28px.
                    takeActionButtonParams.marginStart = recyclerView.paddingStart + space
                    takeActionButtonParams.marginEnd = recyclerView.paddingEnd + space
                    val verticalSpace = getDimenPixelSize(context, R.dimen.advert_vertical_margin)
                    val marginLayoutParams = recyclerView.layoutParams as? ViewGroup.MarginLayoutParams
                    // The list's own top and bottom margins count only if its params are
                    // MarginLayoutParams; otherwise they add 0.
                    takeActionButtonParams.topMargin = verticalSpace + (marginLayoutParams?.topMargin ?: 0)
                    takeActionButtonParams.bottomMargin = verticalSpace + (marginLayoutParams?.bottomMargin ?: 0)
                    // Subtracts both vertical margins so the box still spans the advert height.
                    // For example, a 200px advert height with an 8px margin gives a 184px button.
                    takeActionButtonParams.height = getDimenPixelSize(context, R.dimen.advert_height) - verticalSpace * 2
                    takeActionButtonParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    takeActionButtonParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    takeActionButtonParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    takeActionButtonParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    // Pinned to all four parent edges. Clearing dimensionRatio lets the explicit
                    // height above win over any ratio set in XML.
                    takeActionButtonParams.dimensionRatio = null
                    layoutParams = takeActionButtonParams
                    // mutate() gives this view its own drawable state, so the tint does not leak
                    // to other views using the same resource. requireNotNull throws if the
                    // drawable cannot be loaded.
                    background = requireNotNull(ContextCompat.getDrawable(context, R.drawable.bg_round_rect_r12_white)).mutate().also { drawable ->
                        drawable.setTint(ContextCompat.getColor(context, R.color.dark3))
                    }
                }
                findViewById<View>(ViewIds.advert_list_stable_height).apply {
                    layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                        // Fixes the placeholder at exactly one advert height, so the row keeps
                        // that height whatever the list holds.
                        height = getDimenPixelSize(itemView.context, R.dimen.advert_height)
                    }
                }
            }
        }
    }

    override val recyclerView: RecyclerView get() {
        return containerView.findViewById(ViewIds.advert_list)
    }

    override val shimmerList: RecyclerView? get() {
        return containerView.findViewById(ViewIds.advert_shimmer_list)
    }

    /**
     * Searches inside containerView rather than the whole item view.
     */
    override fun findViewById(id: Int): View? = containerView.findViewById(id)

    override suspend fun onPagingData(loadStates: CombinedLoadStates, item: AdvertListItem?) {
        // The base class handles the update first, and only then is visibility adjusted.
        super.onPagingData(loadStates, item)
        // All three flags test the same refresh state, so at most one of them is true.
        val notLoading = loadStates.refresh is LoadState.NotLoading
        val loading = loadStates.refresh is LoadState.Loading
        val error = loadStates.refresh is LoadState.Error
        // For example, an Error with 3 items already loaded keeps the row visible, while an Error
        // with 0 items hides it.
        var visible = notLoading || (error && pagingAdapter.itemCount > 0)
        // While loading, the stable-height view keeps its current visibility.
        if (loading) {
            visible = containerView.findViewById<View>(ViewIds.advert_list_stable_height).isVisible
        }
        containerView.findViewById<View>(ViewIds.advert_list_stable_height).isVisible = visible
        if (!visible) {
            // shimmerHandler may be null, in which case nothing is stopped.
            shimmerHandler?.stop()
        }
    }

    companion object
}
