/*
 * Renders the loading and error state at the end of a paged list of square world cards, sized to
 * match those cards. The base class gets the retry button, shimmer group and error group from the
 * three overrides. The init block fixes the layout before any binding. The root takes the square
 * card width with half margins on both sides, the shimmer icon loses its top and side margins, and
 * the retry button becomes a square of that same size.
 */
package app.midetra.worlds.paging.item

import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import androidx.constraintlayout.widget.Group
import app.midetra.R
import app.midetra.ViewIds
import app.midetra.listadapters.ImageItemViewHolder
import app.midetra.paging.loadstate.PagingLoadStateViewHolder
import io.magic.common.util.getDimenPixelSize

internal class LoadingItemHolder(
    parent: ViewGroup,
    retryAction: () -> Unit
) : PagingLoadStateViewHolder(
    parent,
    R.layout.item_square_world_loading_state,
    retryAction
) {

    override fun getRetryButton(): View? {
        return itemView.findViewById(ViewIds.itemPagingRetryHorizontal)
    }

    override fun getLoadingGroup(): Group {
        return itemView.findViewById(ViewIds.itemWorldShimmerGroup)
    }

    override fun getErrorGroup(): Group? {
        return itemView.findViewById(ViewIds.itemPagingErrorGroup)
    }

    init {
        Companion.run {
            applyShimmerLayout(itemView)
            applyRetryLayout(itemView)
        }
    }

    companion object {

        fun applyShimmerLayout(itemView: View) {
            val halfMargin = itemView.context.getDimenPixelSize(R.dimen.horizontal_paging_item_half_margin)

            // root
            (itemView.layoutParams as MarginLayoutParams).apply {
                width = ImageItemViewHolder.computeSize(itemView.context, ImageItemViewHolder.CardShape.SQUARED)
                leftMargin = halfMargin
                rightMargin = halfMargin
            }.also { itemView.layoutParams = it }

            // shimmer
            itemView.findViewById<View>(ViewIds.itemWorldShimmerIcon)
                .also { view ->
                    (view.layoutParams as MarginLayoutParams).apply {
                        topMargin = 0
                        leftMargin = 0
                        rightMargin = 0
                    }.also { view.layoutParams = it }
                }
        }

        fun applyRetryLayout(itemView: View) {
            itemView.findViewById<View>(ViewIds.itemPagingRetryHorizontal)
                .also { view ->
                    (view.layoutParams as MarginLayoutParams).apply {
                        // One computed size is used for both width and height, which keeps the
                        // button square.
                        ImageItemViewHolder.computeSize(itemView.context, ImageItemViewHolder.CardShape.SQUARED)
                            .also { width = it }
                            .also { height = it }
                    }.also { view.layoutParams = it }
                }
        }
    }
}
