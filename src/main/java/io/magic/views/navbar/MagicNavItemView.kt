/*
 * A single navigation bar entry: an icon centred in a ConstraintLayout and a small notification
 * dot pinned to the icon's top-end corner. Its view id doubles as the item id that MagicNavBar
 * uses for lookup and selection. Selection only dims or restores the icon, and
 * setNotificationVisible shows or hides the dot.
 */
package io.magic.views.navbar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.getResourceIdOrThrow
import io.magic.common.util.asTypeArray
import io.magic.common.util.dipIntToPx
import io.magic.common.util.updatedParams
import io.magic.views.IconRes
import io.magic.views.OverlayStyleable

open class MagicNavItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), MagicNavBar.NavItem {

    /**
     * The init block generates an id when the layout gives none, so this is never NO_ID after
     * construction.
     */
    override val itemId: Int
        get() = id

    private val iconView: ImageView

    private val badgeView: View

    override fun setNotificationVisible(visible: Boolean) {
        badgeView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // Unselected icons are drawn at half opacity and selected ones fully opaque.
        iconView.alpha = if (selected) 1f else 0.5f
    }


    init {
        // Set id if none exists
        if (id == View.NO_ID) id = View.generateViewId()

        // Attrs
        var iconRes = 0
        // The item's own layout_width and layout_height attributes are also applied to the icon's
        // size, defaulting to wrap_content.
        var layoutWidth = ViewGroup.LayoutParams.WRAP_CONTENT
        var layoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT
        attrs.asTypeArray(context, OverlayStyleable.MagicNavItem) {
            // magic_image is required: getResourceIdOrThrow throws when the attribute is absent,
            // so every item must declare an icon in XML.
            iconRes = getResourceIdOrThrow(OverlayStyleable.MagicNavItem_magic_image)
            layoutWidth = getLayoutDimension(OverlayStyleable.MagicNavItem_android_layout_width, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutHeight = getLayoutDimension(OverlayStyleable.MagicNavItem_android_layout_height, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        // Icon View
        iconView = ImageView(context).apply {
            id = View.generateViewId()
            addView(this, LayoutParams.MATCH_PARENT, LayoutParams(layoutWidth, layoutHeight))
            setImageResource(iconRes)

            layoutParams = (layoutParams as LayoutParams).apply {
                // Constraining the icon to all four parent edges centres it within the item.
                updatedParams {
                    startToStart = LayoutParams.PARENT_ID
                    startToEnd = LayoutParams.UNSET
                    marginStart = marginStart
                }

                updatedParams {
                    endToStart = LayoutParams.UNSET
                    endToEnd = LayoutParams.PARENT_ID
                    marginEnd = marginEnd
                }

                updatedParams {
                    topToTop = LayoutParams.PARENT_ID
                    topToBottom = LayoutParams.UNSET
                }

                updatedParams {
                    bottomToBottom = LayoutParams.PARENT_ID
                    bottomToTop = LayoutParams.UNSET
                }
            }
        }


        // Notification badge
        val badgeWidth = context.dipIntToPx(NOTIFICATION_WIDTH)
        val badgeHeight = context.dipIntToPx(NOTIFICATION_HEIGHT)
        // A 4 × 4dp dot that starts GONE. It must be built after the icon because its constraints
        // reference the icon's id through getIconView.
        badgeView = ImageView(context).apply {
            id = View.generateViewId()
            addView(this, LayoutParams.MATCH_PARENT, LayoutParams(badgeWidth, badgeHeight))
            setImageResource(IconRes.NOTIFICATION_BADGE)

            layoutParams = (this.layoutParams as LayoutParams).apply {
                updatedParams {
                    endToStart = LayoutParams.UNSET
                    // Aligning end to end and top to top puts the dot inside the icon's top-end
                    // corner.
                    endToEnd = getIconView().id
                    marginEnd = marginEnd
                }

                updatedParams {
                    topToTop = getIconView().id
                    topToBottom = LayoutParams.UNSET
                }
            }

            visibility = GONE
        }


        // This runs last because the setSelected override writes to iconView. It starts every item
        // unselected at half opacity.
        isSelected = false
    }

    companion object {
        private const val NOTIFICATION_WIDTH = 4
        private const val NOTIFICATION_HEIGHT = 4

        /**
         * Lets code inside the module reach the private icon view, as the badge constraints here
         * do.
         */
        internal fun MagicNavItemView.getIconView() = iconView
    }
}
