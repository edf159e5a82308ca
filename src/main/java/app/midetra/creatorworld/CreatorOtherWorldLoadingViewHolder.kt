/*
 * Sizes and wires the loading and retry placeholder for a horizontal paged row of creator worlds.
 * On construction it sizes the shimmer image and the retry view from shared card-size helpers. It
 * gives the base load-state holder its loading group, error group and retry button, all looked up
 * through a per-holder view cache. The sizing helpers sit in the companion object so other holders
 * can reuse them.
 */
package app.midetra.creatorworld

import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.Group
import app.midetra.R
import app.midetra.listadapters.ImageItemViewHolder as ImageSizeHelper
import app.midetra.paging.loadstate.PagingLoadStateViewHolder
import io.magic.common.util.getDimenPixelSize

internal class CreatorOtherWorldLoadingViewHolder(
    parent: ViewGroup,
    retryAction: () -> Unit,
) : PagingLoadStateViewHolder(
    parent,
    R.layout.item_creator_other_world_loading_state,
    retryAction,
) {

    /**
     * Runs after the base constructor has inflated the layout, so itemView already holds both
     * views; a layout missing either id fails here.
     */
    init {
        applyShimmerLayout(itemView)
        applyRetryLayout(itemView)
    }

    /**
     * The non-null assertion means the layout must contain the shimmer group, otherwise this
     * throws; the error group and retry button may instead come back null.
     */
    override fun getLoadingGroup(): Group
        = findCachedView<Group>(R.id.creator_other_world_shimmer_group)!!

    override fun getErrorGroup(): Group?
        = findCachedView<Group>(R.id.item_paging_retry_horizontal_group)

    override fun getRetryButton(): View?
        = findCachedView<View>(R.id.item_paging_retry_horizontal)

    // Looks a view up in the container once and keeps it for later calls
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findCachedView(
        @IdRes id: Int,
    ): T? {
        // The map is created on first lookup and stores only found views, so a missing id is
        // searched again on every call, and a view that is not a T yields null through the safe
        // cast.
        val cache = viewCache ?: HashMap<Int, View>().also { viewCache = it }
        return (cache[id] ?: containerView?.findViewById<View>(id)?.also { cache[id] = it })
                as? T
    }

    private var viewCache: MutableMap<Int, View>? = null

    companion object {

        fun applyShimmerLayout(itemView: View) {
            val halfMargin = itemView.context.getDimenPixelSize(R.dimen.horizontal_paging_item_half_margin)
            itemView.findViewById<View>(R.id.creator_other_world_shimmer_image).apply {
                // The cast requires the parent to supply margin layout params; any other params
                // type throws ClassCastException.
                val itemLayoutParams = layoutParams as ViewGroup.MarginLayoutParams
                itemLayoutParams.apply {
                    width = ImageSizeHelper.computeSize(itemView.context, ImageSizeHelper.CardShape.RECTANGULAR)
                    height = ImageSizeHelper.getSquareSize(itemView.context)
                    leftMargin = halfMargin
                    rightMargin = halfMargin
                }
                // Assigning the params back makes the view apply the new size and margins.
                layoutParams = itemLayoutParams
            }
        }

        fun applyRetryLayout(itemView: View) {
            val halfMargin = itemView.context.getDimenPixelSize(R.dimen.horizontal_paging_item_half_margin)
            itemView.findViewById<View>(R.id.item_paging_retry_horizontal).apply {
                val itemLayoutParams = layoutParams as ViewGroup.MarginLayoutParams
                itemLayoutParams.apply {
                    width = ImageSizeHelper.computeSize(itemView.context, ImageSizeHelper.CardShape.SQUARED)
                    // Inside apply, width is the params width just set, so the retry view is
                    // square; a computed width of 300 px gives 300 by 300.
                    height = width
                    leftMargin = halfMargin
                    rightMargin = halfMargin
                }
                layoutParams = itemLayoutParams
            }
        }
    }
}
