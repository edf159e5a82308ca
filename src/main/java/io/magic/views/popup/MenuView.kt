package io.magic.views.popup

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Rect
import android.view.Gravity
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import io.magic.common.util.clicks
import io.magic.common.util.dipIntToPx
import io.magic.common.util.getDimenPixelSize
import io.magic.views.ActionIds
import io.magic.views.ColorRes
import io.magic.views.IconRes
import io.magic.views.MenuDimens
import io.magic.views.ResIds
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge

/**
 * A vertical popup menu that lists items and emits the action id of the clicked one.
 */
@SuppressLint("ViewConstructor")
class MenuView(
    context: Context,
    options: PopupBubble.BubbleOptions
) : PopupBubble(context, options) {

    // options.maxWidth is either a dimension resource or a raw pixel value
    private val maxWidth: Int = try {
        // If options.maxWidth is not a dimension resource id, the lookup throws NotFoundException
        // and the same number is used directly as a pixel width.
        getDimenPixelSize(this.context, options.maxWidth)
    } catch (e: Resources.NotFoundException) {
        options.maxWidth
    }

    
    init {
        // Items added by createItemsFlow therefore stack one below another, in the order they are
        // given.
        orientation = VERTICAL
    }
    
    /**
     * Styles a menu item view and returns a flow of its action id, emitted on each click
     */
    @SuppressLint("UseCompatTextViewDrawableApis")
    private fun createItemView(
        view: TextView,
        @StringRes labelRes: Int,
        @IdRes actionId: Int,
        icon: Int,
        tint: Int,
    ) : Flow<Int> {
        // The shared popup style is applied first, so the gravity, text color and width set below
        // replace any values it applied.
        applyPopupStyle(view)
        view.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        view.setText(labelRes)

        // The color resource becomes one ARGB int, which is used for both the label and the icon
        // tint so they always match.
        val colorInt = ContextCompat.getColor(view.context, tint)
        view.setTextColor(colorInt)

        // Labels longer than this width wrap instead of widening the popup.
        view.maxWidth =  maxWidth

        // Zero is the MenuItem default and means the item has no icon, so the drawable setup is
        // skipped.
        if (icon != 0) {
            // small icon drawable
            val drawable = requireNotNull(ContextCompat.getDrawable(view.context, icon)).mutate()
            if (drawable != null) {
                // setCompoundDrawables draws using the drawable's own bounds, so the icon is given
                // a fixed 24dp square here.
                drawable.bounds = Rect(0, 0, dipIntToPx(view.context, 24), dipIntToPx(view.context, 24))
                view.setCompoundDrawables(drawable, null, null, null)
                view.compoundDrawablePadding = getDimenPixelSize(view.context, MenuDimens.PADDING_XLARGE)
                view.compoundDrawableTintList = ColorStateList.valueOf(colorInt)
            }
        }

        // Each click is mapped to this item's fixed action id, so a collector sees which item was
        // tapped without inspecting the view.
        return view.clicks().map {
            actionId
        }
    }
    
    /**
     * Create a flow of menu item actionIds, emitting the actionId when clicked
     */
    fun createItemsFlow(items: Iterable<MenuItem>): Flow<Int> {
        // The views are created and added as soon as this is called, not when the flow is
        // collected. A second call adds a second set of views. An empty list merges into a flow
        // that emits nothing.
        return items.map {  menuItem ->
            val view = TextView(context)
            addItem(view)
            createItemView(
                view,
                menuItem.textRes,
                menuItem.actionId,
                menuItem.iconRes,
                menuItem.color,
            )
        }.merge()
    }    
    /**
     * An iconRes of 0 means no icon. The color is a color resource id, not an ARGB value.
     */
    data class MenuItem(
        @StringRes val textRes: Int,
        val actionId: Int,
        @DrawableRes val iconRes: Int = 0,
        @androidx.annotation.ColorRes val color: Int = ColorRes.DEFAULT_TEXT
    ) {
        companion object {
            val DefaultItem = MenuItem(ResIds.DEFAULT_ITEM, ActionIds.DEFAULT_ITEM, IconRes.DEFAULT_ITEM, ColorRes.DEFAULT_TEXT)
            val SecondaryItem = MenuItem(ResIds.SECONDARY_ITEM, ActionIds.SECONDARY_ITEM, IconRes.SECONDARY_ITEM, ColorRes.DEFAULT_TEXT)

            /**
             * This is the only preset that uses COLORED_TEXT. All the others use the default text
             * color.
             */
            val ColoredItem = MenuItem(ResIds.COLORED_ITEM, ActionIds.COLORED_ITEM, IconRes.COLORED_ITEM, ColorRes.COLORED_TEXT)
            val TertiaryItem = MenuItem(ResIds.TERTIARY_ITEM, ActionIds.TERTIARY_ITEM, IconRes.TERTIARY_ITEM, ColorRes.DEFAULT_TEXT)

            val QuaternaryItem = MenuItem(ResIds.QUATERNARY_ITEM, ActionIds.QUATERNARY_ITEM, IconRes.QUATERNARY_ITEM, ColorRes.DEFAULT_TEXT)
        }
    }

    companion object
}
