/*
 * Color picker row: a 56dp ColorCircle tinted with the item's color and checked when selected.
 */
package app.midetra.avatar_configurator.color

import android.view.ViewGroup
import android.widget.LinearLayout
import app.midetra.view.ColorCircle
import io.magic.common.util.dipIntToPx
import io.magic.views.recycler.DeferredViewHolder

class ColorHolder(
    parent: ViewGroup,
    private val onItemClick: (position: Int) -> Unit
) : DeferredViewHolder<ColorItem>(
    with(parent) {
        /**
         * Size is given in dp and converted to pixels so circles keep the same physical size
         * across screen densities.
         */
        ColorCircle(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                context.dipIntToPx(56),
                context.dipIntToPx(56)
            )
        }
    }
) {

    override fun bind(data: ColorItem, position: Int) {
        itemView.apply {
            this as ColorCircle
            setColorFilter(data.color)
            setChecked(data.isSelected)
            // Clicks report the current adapter position to the owner, which decides selection.
            setOnClickListener {
                val current = adapterPosition
                // A negative adapterPosition means the holder has no position in the adapter, for
                // example during removal, so the tap is ignored.
                if (current >= 0) onItemClick(current)
            }
        }
    }

    companion object
}
