package app.midetra.buildshape.color

import io.magic.views.recycler.DiffableItem

/**
 * One colour of the build shape palette; id is its position in the palette.
 */
data class BuildShapeColorItem(
    val position: Int,
    val color: Int,
    val isChecked: Boolean
) : DiffableItem() {
    val id: Int get() = position
    val selected: Boolean get() = isChecked

    override fun getViewType(): Int = 0
}
