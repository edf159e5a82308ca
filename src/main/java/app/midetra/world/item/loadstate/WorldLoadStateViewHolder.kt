/*
 * Builds the loading and error row for the world list. It gives the base paging holder its error
 * group, loading group and retry button from the advert load-state layout, and it re-constrains
 * the retry view once, when the holder is created.
 */
package app.midetra.world.item.loadstate

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import app.midetra.R
import app.midetra.ViewIds
import app.midetra.paging.loadstate.PagingLoadStateViewHolder

class WorldLoadStateViewHolder(parent: ViewGroup, retryAction: () -> Unit) : PagingLoadStateViewHolder(parent,
    R.layout.item_advert_list_load_state,
    retryAction
) {
    override fun getErrorGroup(): Group? = itemView.findViewById<Group>(ViewIds.item_paging_error_group)
    /**
     * The loading group must exist and `!!` throws if it is missing, while the error group and
     * retry button may be null.
     */
    override fun getLoadingGroup(): Group = itemView.findViewById<Group>(ViewIds.advert_loading_group)!!
    override fun getRetryButton(): View? = itemView.findViewById<View>(ViewIds.item_paging_retry_horizontal)

    init {
        // Pin the retry view to all parent edges and give it the shimmer image's aspect ratio
        val retryView = itemView.findViewById<View>(ViewIds.item_paging_retry_horizontal)!!
        // The cast requires the retry view's parent to be a ConstraintLayout; any other parent
        // throws during construction.
        val lp = retryView.layoutParams as ConstraintLayout.LayoutParams
        lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID

        val shimmerImage = itemView.findViewById<View>(ViewIds.advert_shimmer_image)!!
        val shimmerParams  = shimmerImage.layoutParams as ConstraintLayout.LayoutParams
        lp.dimensionRatio = shimmerParams.dimensionRatio
        // Assigning the params back to the view makes it apply the changed constraints and ratio.
        retryView.layoutParams = lp
    }
}
