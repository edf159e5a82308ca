package io.magic.views.recycler

/**
 * A list row that tells its view type and whether another row is the same item or has the same
 * content.
 */
abstract class DiffableItem {
    abstract fun getViewType(): Int

    open fun <T> isSameItem(other: T): Boolean = this == other

    open fun <T> hasSameContent(other: T): Boolean = this == other
}
