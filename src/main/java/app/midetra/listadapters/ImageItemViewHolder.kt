/*
 * Sizes a card's cover view from the screen's smaller side, loads the cover through
 * WorldItemBinder, shows the visitors count on titleView and reports clicks with the content id.
 * Subclasses supply imageView and titleView, and TopBuildingLoadingViewHolder uses the companion
 * sizing functions to size its placeholders.
 */
package app.midetra.listadapters

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import app.midetra.util.setVisitorsCount
import app.midetra.world.item.WorldItemBinder
import com.facebook.imagepipeline.common.ResizeOptions
import io.magic.common.MagicDraweeView
import io.magic.views.recycler.DeferredViewHolder

abstract class ImageItemViewHolder<ItemType : TopBuildingBaseItem>(
    parent: ViewGroup,
    private val eventListener: OnItemClickListener,
    @LayoutRes layoutRes: Int,
    private val shape: CardShape,
    private val showOverlay : Boolean
) : DeferredViewHolder<ItemType>(parent, layoutRes) {

    interface OnItemClickListener {
        fun onItemClick(worldId: String)
    }

    protected val imageLoader = WorldItemBinder(parent.context)
    protected val itemWidth : Int by lazy { computeSize(parent.context, shape) }
    private val itemHeight : Int by lazy { getSquareSize(parent.context) }
    /**
     * Built at construction, so both lazy sizes are computed then rather than on the first bind;
     * the pair is passed as resize hints when the cover loads.
     */
    private val imageSize = ResizeOptions(itemWidth, itemHeight)

    enum class CardShape{
        RECTANGULAR,
        SQUARED
    }

    /**
     * The size and the click listener are reset on every bind, so a recycled view gets the current
     * dimensions and the current item's id.
     */
    protected open fun askViewAndBindData(item: ItemType, position: Int) {
        val lp = imageView.layoutParams
        lp.height = itemHeight
        lp.width = itemWidth
        imageView.layoutParams = lp
        imageLoader.bindCover(item.content, imageView, imageSize)
        setVisitorsCount(item.content.visitorsCount, titleView, showOverlay)
        itemView.setOnClickListener { eventListener.onItemClick( item.content.id) }
    }

    abstract val imageView: MagicDraweeView

    abstract val titleView: TextView

    companion object {

        /**
         * Card height for both shapes, truncated by toInt; e.g. a 1080 px smaller side gives 472.
         */
        fun getSquareSize(context: Context): Int {
            val s = Math.min(
                context.resources.displayMetrics.widthPixels,
                context.resources.displayMetrics.heightPixels
            )
            val multiplier = 164.0 / 375.0
            return (s * multiplier).toInt()
        }

        fun computeSize(ctx: Context, type: CardShape) : Int {
            val screenWidth = Math.min(
                ctx.resources.displayMetrics.widthPixels,
                ctx.resources.displayMetrics.heightPixels
            ).toDouble()
            // E.g. 1080 px gives 472 for SQUARED, which equals getSquareSize, and 760 for
            // RECTANGULAR, so a rectangular card is wider than it is tall.
            val ratio = when(type) {
                CardShape.SQUARED -> 164.0 / 375.0
                CardShape.RECTANGULAR -> 264.0 / 375.0
            }
            val floatSize = screenWidth * ratio
            return floatSize.toInt()
        }
    }

}
