/*
 * Paging load-state cell for the creators list that gives the placeholder the same width as
 * WidthFixedViewHolder user rows, so loading and loaded cells share one width. init applies both
 * companion adjustments once at construction, and the base class then toggles the shimmer and
 * error groups returned here.
 */
package app.midetra.ui.loading

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.Group
import app.midetra.R
import app.midetra.ViewIds
import app.midetra.paging.loadstate.PagingLoadStateViewHolder
import io.magic.common.util.getDimenPixelSize

class CreatorsLoadingViewHolder(
    parent: ViewGroup,
    retryAction: () -> Unit
) : PagingLoadStateViewHolder(parent, R.layout.item_creators_loading_state, retryAction) {

    override fun getLoadingGroup(): Group = containerView!!.findViewById(ViewIds.item_user_shimmer_group)

    override fun getErrorGroup(): Group? = containerView?.findViewById(ViewIds.item_user_error_group)

    override fun getRetryButton(): View? = containerView?.findViewById(ViewIds.item_paging_retry_horizontal_user)

    companion object {

        fun applyMargins(itemView: View) {
            val margin = itemView.context.getDimenPixelSize(R.dimen.discover_full_margin)
            // The item view must already have margin layout params, otherwise the cast throws;
            // width, top margin and side margins are set on the cell itself.
            val lp = itemView.layoutParams as ViewGroup.MarginLayoutParams
            lp.width = WidthFixedViewHolder.getItemWidth(itemView.context)
            lp.topMargin = margin
            lp.leftMargin = margin
            lp.rightMargin = margin
            itemView.layoutParams = lp
            val shimmerParent: View = itemView.findViewById(ViewIds.item_user_avatar_shimmer)
            val shimmerLp = shimmerParent.layoutParams as ViewGroup.MarginLayoutParams
            // The outer cell now carries the margins, so the avatar shimmer's own margins are
            // zeroed and are not added a second time.
            shimmerLp.topMargin  = 0
            shimmerLp.leftMargin = 0
            shimmerLp.rightMargin = 0
            shimmerParent.layoutParams = shimmerLp
        }

        fun applyRetryWidth(itemView: View) {
            val retryButton: View = itemView.findViewById(ViewIds.item_paging_retry_horizontal_user)
            val lp = retryButton.layoutParams as ViewGroup.MarginLayoutParams
            lp.width = WidthFixedViewHolder.getItemWidth(itemView.context)
            retryButton.layoutParams = lp
        }
    }

    init {
        applyMargins(itemView)
        applyRetryWidth(itemView)
    }
}
