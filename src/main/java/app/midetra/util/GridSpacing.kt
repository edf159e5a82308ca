/*
 * Sets a grid item's margins from its position so that gaps between columns equal the outer edge
 * gaps.
 */
package app.midetra.util

import android.view.View
import android.view.ViewGroup
import io.magic.common.util.getDimenPixelSize

fun applyGridSpacing(view: View, viewPosition: Int, config: GridConfig = GridConfig.getDefault()) {
    val spacing = view.context.getDimenPixelSize(config.margin)
    // With spacing 12 and spanCount 3, position 4 gets left 8, right 8, top 0 and bottom 12.
    // Position 0 gets left 12, right 4 and top 12.
    val spanCount = config.spanCount

    (view.layoutParams as ViewGroup.MarginLayoutParams).setMargins(
        //left
        ((spanCount - viewPosition % spanCount) * (spacing.toDouble() / spanCount)).toInt(),
        //top
        if (viewPosition < spanCount) spacing else 0,
        //right
        ((viewPosition % spanCount + 1) * (spacing.toDouble() / spanCount)).toInt(),
        //bottom
        spacing
    )
}
