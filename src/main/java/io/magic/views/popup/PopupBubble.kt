package io.magic.views.popup

import android.content.Context
import android.graphics.PointF
import android.graphics.RectF
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import io.magic.common.util.dipIntToPx
import io.magic.views.ColorRes
import io.magic.views.MenuDimens
import io.magic.views.R

/**
 * A bubble of items that points at an anchor point; the popup controller places it.
 */
abstract class PopupBubble(context: Context, val options: BubbleOptions) : LinearLayout(context) {

    enum class Anchor { UP, DOWN }

    /**
     * Where the bubble points, the bounds it belongs to, and the widest an item may be, as a
     * dimension resource or in pixels.
     */
    class BubbleOptions(val anchor: Anchor, val point: PointF, val bounds: RectF, val maxWidth: Int = R.dimen.magic_popup_max_width) {
        /** Java's form of the defaults: mask bit 8 leaves maxWidth at its default. */
        constructor(
            anchor: Anchor, point: PointF, bounds: RectF, maxWidth: Int, offsetX: Int, offsetY: Int, padding: Int,
            dim: Boolean, sticky: Boolean, single: Boolean, animate: Boolean, fill: Boolean, gravity: Int, cancelable: Boolean,
            mask: Int, marker: Any?,
        ) : this(anchor, point, bounds, if (mask and 8 != 0) R.dimen.magic_popup_max_width else maxWidth)

        /** Points at the edge of [view] that [anchor] names, within the view's bounds in the window. */
        constructor(view: View, anchor: Anchor, acceptSingle: Boolean = false) : this(anchor, windowBounds(view))

        private constructor(anchor: Anchor, bounds: RectF) :
            this(anchor, PointF(bounds.centerX(), if (anchor == Anchor.UP) bounds.top else bounds.bottom), bounds)
    }

    companion object {
        private fun windowBounds(view: View): RectF {
            val location = IntArray(2).also { view.getLocationInWindow(it) }
            return RectF(location[0].toFloat(), location[1].toFloat(), (location[0] + view.width).toFloat(), (location[1] + view.height).toFloat())
        }
    }

    private val items = mutableListOf<View>()

    val views: List<View>
        get() = items

    fun addItem(view: View) {
        items += view
        addView(view)
    }

    fun applyPopupStyle(view: TextView) {
        val padding = context.dipIntToPx(12)
        view.setPadding(padding, padding, padding, padding)
        view.setTextColor(ContextCompat.getColor(context, ColorRes.DEFAULT_TEXT))
        view.textSize = context.resources.getDimension(MenuDimens.DIMEN_TEXT) / context.resources.displayMetrics.scaledDensity
    }

    open fun isDismissible(): Boolean = true

    /** Shows the bubble once the panel it sits in is attached to the window. */
    fun show() {
        visibility = View.VISIBLE
    }
}
