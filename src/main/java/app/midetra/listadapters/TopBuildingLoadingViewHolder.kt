/*
 * Paging load-state cell for the top-building row. The base class switches between the loading and
 * error groups looked up here, and init resizes the placeholders once at construction. The shimmer
 * gets a RECTANGULAR card's width and the square-size height, the retry button gets the SQUARED
 * side, and both get half-item margins on each side.
 */
package app.midetra.listadapters

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.Group
import app.midetra.R
import app.midetra.ViewIds
import app.midetra.paging.loadstate.PagingLoadStateViewHolder
import io.magic.common.util.getDimenPixelSize

class TopBuildingLoadingViewHolder(
    parent: ViewGroup,
    retryAction: () -> Unit
) : PagingLoadStateViewHolder(parent, R.layout.item_top_building_world_loading_state, retryAction) {

    /**
     * The error group and retry button lookups yield null when containerView is null, but this one
     * requires containerView to be present.
     */
    override fun getLoadingGroup(): Group = containerView!!.findViewById(ViewIds.top_building_world_shimmer_group)

    override fun getErrorGroup(): Group? = containerView?.findViewById(ViewIds.top_building_world_error_group)

    override fun getRetryButton(): View? = containerView?.findViewById(ViewIds.item_paging_retry_horizontal)

    companion object {

        fun applyShimmerLayout(itemView: View) {
            val margin = itemView.context.getDimenPixelSize(R.dimen.horizontal_paging_item_half_margin)
            val shimmerParent: View = itemView.findViewById(ViewIds.top_building_world_shimmer_image)
            // The cast throws if the shimmer's parent layout does not give it margin params.
            val shimmerLp = shimmerParent.layoutParams as ViewGroup.MarginLayoutParams
            shimmerLp.width = ImageItemViewHolder.computeSize(itemView.context, ImageItemViewHolder.CardShape.RECTANGULAR)
            shimmerLp.height = ImageItemViewHolder.getSquareSize(itemView.context)
            shimmerLp.leftMargin = margin
            shimmerLp.rightMargin = margin
            shimmerParent.layoutParams = shimmerLp
        }

        fun applyRetryLayout(itemView: View) {
            val margin = itemView.context.getDimenPixelSize(R.dimen.horizontal_paging_item_half_margin)
            val retryButton: View = itemView.findViewById(ViewIds.item_paging_retry_horizontal)
            val lp = retryButton.layoutParams as ViewGroup.MarginLayoutParams
            lp.width = ImageItemViewHolder.computeSize(itemView.context, ImageItemViewHolder.CardShape.SQUARED)
            // Height copies width so the retry button is square, e.g. 472 px on a 1080 px smaller
            // side.
            lp.height = lp.width
            lp.leftMargin = margin
            lp.rightMargin = margin
            retryButton.layoutParams = lp
        }
    }

    init {
        applyShimmerLayout(itemView)
        applyRetryLayout(itemView)
    }
}
