/*
 * Color entry for list diffing, pairing a color int with a selection flag under one view type.
 */
package app.midetra.avatar_configurator.color

import androidx.annotation.ColorInt
import io.magic.views.recycler.DiffableItem

data class ColorItem(
    @ColorInt val color: Int,
    val isSelected: Boolean
) : DiffableItem() {

    override fun <T : Any> isSameItem(other: T) = (other as ColorItem).let {
        // As with categories, selection is part of identity; content compares only the color.
        color == it.color && isSelected == it.isSelected
    }

    override fun <T : Any> hasSameContent(other: T) = (other as ColorItem).let {
        color == it.color
    }

    override fun getViewType() = 0
}
