/*
 * Builds a MenuView from the options and items, wraps it in a focusable PopupWindow and returns a
 * cold flow. Collecting that flow opens the window over the activity's decor view. The window
 * closes after the first selection, or when collection stops early or fails.
 */
package io.magic.views.popup

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.PopupWindow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.take

/** Shows a menu at the options' point while its flow is collected; the flow emits the chosen item's action id. */
class PopupHelper private constructor() {
    fun show(context: Context, options: PopupBubble.BubbleOptions, items: Iterable<MenuView.MenuItem>): Flow<Int>? {
        // Returns null when the context is not an Activity, since only an activity's window gives
        // a decor view to anchor the window to.
        val anchor = (context as? Activity)?.window?.decorView ?: return null
        val menu = MenuView(context, options)
        val selection = menu.createItemsFlow(items)
        val window = PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        return selection
            .onStart { window.showAtLocation(anchor, Gravity.NO_GRAVITY, options.point.x.toInt(), options.point.y.toInt()) }
            .take(1)
            .onCompletion { window.dismiss() }
    }

    companion object {
        @JvmField
        val instance = PopupHelper()
    }
}
