/*
 * Binds one colour swatch in a grid. The item's ARGB colour is gamma-encoded, then used as the
 * preview overlay and as the stroke of a highlight ring, which shows only for the selected item. A
 * tap reports the bound position.
 */
package app.midetra.avatar_configurator.accessory

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import android.widget.ImageView
import app.midetra.R
import app.midetra.ViewIds
import app.midetra.util.applyGridSpacing
import io.magic.common.MagicDraweeView
import io.magic.common.util.dipIntToPx
import io.magic.views.recycler.DeferredViewHolder

class AccessoryColorViewHolder(
    parent: ViewGroup,
    private val onItemClick: (position: Int) -> Unit
) : DeferredViewHolder<AccessoryColorItem>(parent, R.layout.item_color_preview) {

    override fun bind(data: AccessoryColorItem, position: Int) {

        applyGridSpacing(itemView, position)
        val colorArgb = data.color

        // gamma-encode each channel (exponent 1/2.2) and force full alpha
        val components = floatArrayOf(
            (colorArgb shr 16 and 0xFF) / 255.0f,
            (colorArgb shr 8 and 0xFF) / 255.0f,
            (colorArgb and 0xFF) / 255.0f
        )
        // Example: a channel of 128 is 0.502 as a fraction, 0.731 after the power, and 186 after
        // scaling and rounding.
        val gamma = 0.45454544f.toDouble()
        val sColor = ((Math.pow(components[0].toDouble(), gamma).toFloat() * 255.0f + 0.5f).toInt() shl 16) or
                // Alpha is always set to 0xFF, so the item's own alpha never shows.
                0xFF000000.toInt() or
                ((Math.pow(components[1].toDouble(), gamma).toFloat() * 255.0f + 0.5f).toInt() shl 8) or
                (Math.pow(components[2].toDouble(), gamma).toFloat() * 255.0f + 0.5f).toInt()
        itemView.findViewById<MagicDraweeView>(ViewIds.colorPreview).apply {
            hierarchy.setOverlayImage(ColorDrawable(sColor))
        }

        (itemView.findViewById<ImageView>(ViewIds.colorHighlight)
                .drawable
                .mutate() as GradientDrawable).apply {
            // mutate() gives this view its own drawable state, so setting the stroke does not
            // recolour other views that share the drawable.
            setStroke(itemView.context.dipIntToPx(6), sColor)
        }

        itemView.findViewById<ImageView>(ViewIds.colorHighlight).alpha =
            if (data.isSelected)  1.0f else 0.0f
        // The listener reports the position captured at bind time.
        itemView.setOnClickListener { onItemClick.invoke(position) }

    }

    companion object
}
