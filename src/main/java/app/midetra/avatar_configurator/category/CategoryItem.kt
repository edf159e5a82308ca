/*
 * Category entry for list diffing, holding an icon and a selection flag under one view type.
 */
package app.midetra.avatar_configurator.category

import androidx.annotation.DrawableRes
import io.magic.views.recycler.DiffableItem

data class CategoryItem(
    @DrawableRes val iconRes: Int,
    val isSelected: Boolean
) : DiffableItem() {

    override fun <T : Any> isSameItem(other: T): Boolean {
        // Identity includes selection, so toggling selection makes the differ see a different item
        // rather than changed content.
        return (other as CategoryItem).let {
            iconRes == it.iconRes && isSelected == it.isSelected
        }
    }

    override fun <T : Any> hasSameContent(other: T): Boolean {
        return (other as CategoryItem).let {
            iconRes == it.iconRes
        }
    }

    override fun getViewType(): Int = 0

}
