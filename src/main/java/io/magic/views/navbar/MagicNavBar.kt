/*
 * Lays out MagicNavItemView children in a horizontal row with equal weight and tracks which one is
 * selected. Children are kept in a map by view id as they are added or removed. Taps and
 * programmatic calls both go through selectItem, which sets each child's selected state and tells
 * the listener about changes or repeated taps.
 */
package io.magic.views.navbar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

class MagicNavBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var listener: NavListener? = null
    private var selectedItem: NavItem? = null
    /**
     * Keyed by view id, so a second child with the same id replaces the first in the map.
     * Iteration follows the hash map, not the layout order.
     */
    private val items = hashMapOf<Int, MagicNavItemView>()


    init {
        orientation = HORIZONTAL
    }

    fun getSelectedItem(): NavItem? = selectedItem

    private fun setSelectedItem(item: NavItem) {
        val oldSelected = selectedItem
        this.selectedItem = item
        // The listener hears only real changes, and old is null for the very first selection.
        if (oldSelected != item) {
            listener?.onItemSelected(oldSelected, this.selectedItem)
        }
    }

    fun findItem(id: Int): NavItem? {
        return items[id]
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        // Any other child type throws IllegalArgumentException before it is attached, which lets
        // onViewAdded and onViewRemoved cast without checks.
        require(child is MagicNavItemView)
        super.addView(child, index, params)
    }

    fun selectItem(itemId: Int) {
        // Choosing the id that is already selected fires onReselected and leaves every child's
        // state as it is.
        if (selectedItem?.itemId == itemId) {
            listener?.onReselected(requireNotNull(selectedItem))
        } else {
            items.forEach {
                val item = it.value
                item.isSelected = item.id == itemId

                if (item.id == itemId) {
                    setSelectedItem(item)
                }
            }
        }
    }

    override fun onViewAdded(child: View?) {
        child as MagicNavItemView

        items[child.id] = child

        // Select the item if it is marked selected or it is the only one
        if (child.isSelected || childCount == 1) {
            // childCount already includes the new child here, so a value of 1 means the first item
            // added is selected automatically.
            selectItem(child.id)
        }

        child.setOnClickListener {
            selectItem(child.id)
        }

        super.onViewAdded(child)
    }

    override fun onViewRemoved(child: View?) {
        child as MagicNavItemView

        items.remove(child.id)

        // Select another item if selected was removed
        if (child.isSelected) {
            // The replacement is the first entry of the hash map, which need not be the
            // neighbouring or leftmost item.
            items.values.firstOrNull()?.let {
                selectItem(it.id)
            }
        }

        super.onViewRemoved(child)
    }

    override fun generateDefaultLayoutParams(): LayoutParams {
        return super.generateDefaultLayoutParams().apply {
            // All three factories set weight 1, so children share the bar's extra width equally
            // however they are added.
            weight = 1f
        }
    }

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
        return super.generateLayoutParams(attrs).apply {
            weight = 1f
        }
    }

    override fun generateLayoutParams(lp: ViewGroup.LayoutParams?): LayoutParams {
        return super.generateLayoutParams(lp).apply {
            weight = 1f
        }
    }

    interface NavListener {
        fun onItemSelected(old: NavItem?, new: NavItem?)
        fun onReselected(item: NavItem)
    }

    interface NavItem {
        val itemId: Int
        fun setNotificationVisible(visible: Boolean)
    }
}
