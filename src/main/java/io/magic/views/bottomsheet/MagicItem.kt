/*
 * Builds one row of the bottom sheet in code: a square icon on the left, a bold one-line title
 * beside it and a secondary-coloured subtitle of up to two lines under the title. All three are
 * placed with ConstraintLayout constraints against each other and the parent. Image, texts and row
 * position come from XML attributes during construction. The position then picks one of three row
 * backgrounds, so the attributes must be read before the background is set.
 */
package io.magic.views.bottomsheet

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import io.magic.common.util.asTypeArray
import io.magic.common.util.dipIntToPx
import io.magic.common.util.getDimenPixelSize
import io.magic.common.util.updatedParams
import io.magic.views.ColorRes
import io.magic.views.IconRes
import io.magic.views.MenuDimens
import io.magic.views.OverlayStyleable

/**
 * Magic Item View
 * Children for [MagicBottomSheet]
 *
 * Works with images, titles and subtitles
 */
internal class MagicItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), MagicBottomSheet.BottomSheetChild {

    private val iconView: ImageView

    private val titleView: TextView

    private val subtitleView: TextView

    /**
     * Starts as MIDDLE and keeps that value when the attributes give no position; it is only used
     * in init to pick the background.
     */
    private var position = ItemPosition.MIDDLE

    init {
        // Spacing in pixels: 4dp between title and subtitle, 16dp around the icon and before the
        // title, and 20dp at the row's end and as the title's start margin when the icon is gone.
        val subtitleMargin = context.dipIntToPx(SMALL_PADDING_DP)
        val margin = context.dipIntToPx(DEFAULT_PADDING_DP)
        val endMargin = context.dipIntToPx(LARGE_PADDING_DP)

        // Icon
        iconView = ImageView(context).apply {
            id = View.generateViewId()
            addView(this, LayoutParams.MATCH_PARENT, LayoutParams(
                context.dipIntToPx(MAGIC_ITEM_HEIGHT_DP),
                context.dipIntToPx(MAGIC_ITEM_HEIGHT_DP)
            ))
            // The icon box is 64dp square, so 16dp of padding on each side leaves 64 − 2 × 16 =
            // 32dp for the drawable itself.
            setPadding(margin, margin, margin, margin)
            // requireNotNull throws IllegalArgumentException if the drawable cannot be loaded, so
            // a missing resource fails construction instead of drawing a bare icon.
            background = requireNotNull(ContextCompat.getDrawable(context, IconRes.ICON_BACKGROUND))

            // update layout params
            layoutParams = (layoutParams as LayoutParams).apply {
                // Each block pins one side and clears the opposite anchor on that side. The icon
                // sits 16dp from the parent start and is held between the parent top and bottom,
                // which centres it vertically.
                updatedParams {
                    startToStart = LayoutParams.PARENT_ID
                    startToEnd = LayoutParams.UNSET
                    marginStart = margin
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

        // Title
        titleView = TextView(context).apply {
            id = View.generateViewId()
            addView(this, LayoutParams.MATCH_PARENT, LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.WRAP_CONTENT))
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            setTextColor(ContextCompat.getColor(context, ColorRes.COLOR_PRIMARY))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getDimenPixelSize(MenuDimens.DIMEN_TEXT).toFloat())
            typeface = Typeface.DEFAULT_BOLD

            // Update Layout Params
            layoutParams = (layoutParams as LayoutParams).apply {
                // The title hangs off the icon's end, so the icon must already have its id. When
                // the icon is GONE, ConstraintLayout uses goneStartMargin, so the title sits 20dp
                // from that edge instead of 16dp.
                updatedParams {
                    startToEnd = iconView.id
                    startToStart = LayoutParams.UNSET
                    marginStart = margin
                    goneStartMargin = endMargin
                }

                updatedParams {
                    // Aligning the title's top with the icon's top makes both start at the same
                    // height whatever the text size.
                    topToTop = iconView.id
                    topToBottom = LayoutParams.UNSET
                }
            }
        }

        // Subtitle
        subtitleView = TextView(context).apply {
            id = View.generateViewId()
            addView(this, LayoutParams.MATCH_PARENT, LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.WRAP_CONTENT))
            maxLines = 2
            ellipsize = TextUtils.TruncateAt.END
            setTextColor(ContextCompat.getColor(context, ColorRes.COLOR_SECONDARY))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getDimenPixelSize(MenuDimens.DIMEN_TEXT).toFloat())

            // update layout params
            layoutParams = (layoutParams as LayoutParams).apply {
                updatedParams {
                    // The subtitle shares the title's start edge, so both texts line up even when
                    // the icon is hidden.
                    startToStart = titleView.id
                    startToEnd = LayoutParams.UNSET
                    marginStart = marginStart
                }

                updatedParams {
                    // The subtitle sits 4dp below the title; a long subtitle wraps to a second
                    // line and then ends in an ellipsis.
                    topToBottom = titleView.id
                    topToTop = LayoutParams.UNSET
                    topMargin = subtitleMargin
                }

                updatedParams {
                    // Of the three views, only the subtitle is bounded on the end side, 20dp from
                    // the parent's end.
                    endToEnd = LayoutParams.PARENT_ID
                    endToStart = LayoutParams.UNSET
                    marginEnd = endMargin
                }
            }
        }

        // Attrs
        attrs.asTypeArray(context, OverlayStyleable.MagicItem) {
            iconView.setImageDrawable(getDrawable(OverlayStyleable.MagicItem_magic_image))
            titleView.text = getString(OverlayStyleable.MagicItem_magic_title)
            subtitleView.text = getString(OverlayStyleable.MagicItem_magic_subtitle)
            // A missing magic_position falls back to MIDDLE (1). An integer other than 0, 1 or 2
            // makes safeFromValue throw, so a bad XML value fails inflation.
            position = ItemPosition.safeFromValue(getInt(OverlayStyleable.MagicItem_magic_position, ItemPosition.MIDDLE.value))
        }

        // Background
        val magicItemRes = when (position) {
            ItemPosition.FIRST -> IconRes.ICON_BACKGROUND_TOP
            ItemPosition.MIDDLE -> IconRes.ICON_BACKGROUND_MIDDLE
            ItemPosition.LAST -> IconRes.ICON_BACKGROUND_BOTTOM
        }

        background = requireNotNull(ContextCompat.getDrawable(context, magicItemRes))
    }

    enum class ItemPosition(val value: Int) {
        FIRST(0), MIDDLE(1), LAST(2);

        companion object {
            /**
             * Maps the stored integer back to its constant by comparing it with each value in
             * turn; anything else throws UnsupportedOperationException.
             */
            fun safeFromValue(value: Int): ItemPosition {
                return when (value) {
                    FIRST.value -> FIRST
                    MIDDLE.value -> MIDDLE
                    LAST.value -> LAST
                    else -> throw UnsupportedOperationException(
                        "reached exhaustive branch of if statement in ${ItemPosition.Companion::class.java}"
                    )
                }
            }
        }
    }

    companion object {
        /**
         * Sizes in dp, turned into pixels with dipIntToPx during construction.
         */
        private const val SMALL_PADDING_DP = 4
        private const val DEFAULT_PADDING_DP = 16
        private const val LARGE_PADDING_DP = 20
        private const val MAGIC_ITEM_HEIGHT_DP = 64
    }
}
