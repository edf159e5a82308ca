/*
 * Shows one colour swatch in a list: `bind` shows the highlight frame only for the selected item
 * and tints the swatch image. The tint is the item colour after a per-channel gamma curve, applied
 * in multiply mode. `bind` also sends clicks to the listener and sets the item's horizontal
 * margins. Margin size comes from dimension resources, and either both sides get the half margin
 * or `setupItemViewMargins` picks them by position.
 */
package app.midetra.buildshape.color

import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.midetra.R
import app.midetra.ViewIds
import app.midetra.util.setupItemViewMargins
import app.midetra.view.ItemHighLightView
import io.magic.common.util.getDimenPixelSize
import io.magic.views.recycler.DeferredViewHolder
import kotlin.math.pow

class ShapeColorViewHolder(
    parent: ViewGroup,
    private val eventListener: OnColorClickListener,
    private val useHalfMargins: Boolean,
) : DeferredViewHolder<BuildShapeColorItem>(parent, R.layout.item_build_shape_color) {

    interface OnColorClickListener {
        fun onColorSelected(id: Int, color: Int)
    }

    override fun bind(data: BuildShapeColorItem, position: Int) {
        val frame = itemView.findViewById<ItemHighLightView>(ViewIds.itemBuildShapeColorFrame)
        // INVISIBLE rather than GONE keeps the frame's layout space, so selecting an item does not
        // shift its neighbours.
        frame.visibility = if (data.selected) View.VISIBLE else View.INVISIBLE
        val image = itemView.findViewById<ImageView>(ViewIds.itemBuildShapeColorImage)
        image.setColorFilter(gammaCorrectMultiplyFilterInSrgb(data.color), PorterDuff.Mode.MULTIPLY)
        // The listener is replaced on every bind, so a reused holder reports the id and colour of
        // the item it now shows.
        itemView.setOnClickListener {
            eventListener.onColorSelected(data.id, data.color)
        }
        applyMargins(itemView, position, useHalfMargins)
    }

    // Raises each RGB channel to the power 1/2.2 and returns the result as an opaque colour.
    private fun gammaCorrectMultiplyFilterInSrgb(color: Int): Int {
        // The input alpha is dropped and the output is forced opaque; e.g. a channel of 128 gives
        // 128/255 ≈ 0.502, then 0.502^0.4545 ≈ 0.731, and 0.731 × 255 + 0.5 ≈ 186.9, which
        // truncates to 186.
        val red = ((color shr 16) and 0xff) / 255f
        val green = ((color shr 8) and 0xff) / 255f
        val blue = (color and 0xff) / 255f
        return ((red.pow(0.45454544f) * 255f + 0.5f).toInt() shl 16) or
            0xff000000.toInt() or
            ((green.pow(0.45454544f) * 255f + 0.5f).toInt() shl 8) or
            (blue.pow(0.45454544f) * 255f + 0.5f).toInt()
    }

    private fun applyMargins(view: View, position: Int, halfMargins: Boolean) {
        val halfSideMargin = view.context.getDimenPixelSize(R.dimen.build_shape_color_item_half_margin_horizontal)
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        // Half mode ignores position and gives both sides the same half margin.
        if (halfMargins) {
            params.leftMargin = halfSideMargin
            params.rightMargin = halfSideMargin
        } else {
            val sideMargin = view.context.getDimenPixelSize(R.dimen.build_shape_color_item_margin_horizontal_portrait)
            view.setupItemViewMargins(halfSideMargin, sideMargin, 2, position)
        }
        // Assigning `layoutParams` back asks the view to lay out again with the changed margins.
        view.layoutParams = params
    }
}
