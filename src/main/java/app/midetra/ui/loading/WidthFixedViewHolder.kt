/*
 * Gives each user row a width derived from the screen's smaller side, set once in init on the
 * inflated view; getItemWidth is shared so loading placeholders use the same width.
 */
package app.midetra.ui.loading

import android.content.Context
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import app.midetra.R
import app.midetra.userlist.BaseUserItem
import app.midetra.userlist.UserViewHolder

/**
 * ViewHolder фиксированной ширины, которая рассчитывается
 * как доля меньшей стороны экрана.
 */
open class WidthFixedViewHolder<ItemType : BaseUserItem>(
    parent: ViewGroup,
    eventListener: UserViewHolder.UserClickListener,
    @LayoutRes layoutRes: Int = R.layout.item_user
) : UserViewHolder<ItemType>(parent, eventListener, layoutRes) {

    companion object {

        fun getItemWidth(context: Context): Int {
            // The value named width is heightPixels; taking the minimum makes the result the same
            // in both orientations, e.g. a 1000 px smaller side gives 266.
            val screenWidth = context.resources.displayMetrics.widthPixels
            val width = context.resources.displayMetrics.heightPixels
            return (Math.min(screenWidth, width) * 0.2666666666666666667).toInt()
        }
    }

    init {
        val lp = itemView.layoutParams
        lp.width = getItemWidth(parent.context)
        itemView.layoutParams = lp
    }
}
