/*
 * Host screens implement this to show bubbles keyed by their BubbleOptions; a menu reports its
 * selection through a Flow of Int, and two queries tell whether a popup is showing or was
 * dismissed.
 */
package io.magic.views.popup

import android.view.View
import android.widget.EditText
import kotlinx.coroutines.flow.Flow

/**
 * Shows popup bubbles over the screen; the host screen implements it.
 */
interface PopupController {
    fun attachToInput(editText: EditText, options: PopupBubble.BubbleOptions)
    fun addViews(options: PopupBubble.BubbleOptions, views: Iterable<View>)
    fun setAnchorOffset(options: PopupBubble.BubbleOptions, offset: Int)
    fun observeSelection(options: PopupBubble.BubbleOptions, items: Iterable<MenuView.MenuItem>): Flow<Int>
    fun isDismissed(): Boolean
    fun isShowing(): Boolean
    /**
     * Has an empty default body, so implementers may leave it out.
     */
    fun dismissPopup() {}
}
