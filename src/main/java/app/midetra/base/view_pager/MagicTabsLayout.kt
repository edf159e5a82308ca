/*
 * Draws a horizontal tab strip with a rounded background and a pill indicator that stretches
 * between tabs while a ViewPager2 scrolls. attachToViewPager must run first: it stores the tabs,
 * loads their texts and icon bitmaps, and registers a page-change callback that updates
 * currentPosition and scrollOffset and then invalidates. onDraw reads that shared state to place
 * the indicator, and tab widths are recomputed on each use from text measurement or the fixed icon
 * size. A touch down maps x to a tab and asks the pager to move there. In circular mode the pager
 * has an extra page at each end, so pager positions are shifted by one against tab indices.
 */
package app.midetra.base.view_pager

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.viewpager2.widget.ViewPager2
import app.midetra.R
import io.magic.common.RoundingHelper.PaintHolder
import io.magic.common.util.dipIntToPx
import io.magic.common.util.getDimenPixelSize
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.sign

class MagicTabsLayout
@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : View(context, attrs, defStyle) {

    // Set only in attachToViewPager; the touch listener reads it, so the view must be attached
    // before it receives touches.
    private lateinit var viewPager: ViewPager2
    private var circular = false
    private val tabPadding = context.dipIntToPx(24).toFloat()
    private val iconSize = context.dipIntToPx(24)
    private val textSize = context.getDimenPixelSize(R.dimen.large).toFloat()
    private val textPaint = Paint().apply {
        isAntiAlias = true
        color = ContextCompat.getColor(context, R.color.dark)
        textSize = this@MagicTabsLayout.textSize
    }
    private val iconPaint = PaintHolder.INSTANCE.paint
    private val backgroundPaint = Paint().apply {
        isAntiAlias = true
        color = ContextCompat.getColor(context, R.color.dark5)
    }
    private val indicatorPaint = Paint().apply {
        isAntiAlias = true
        color = ContextCompat.getColor(context, R.color.yellow)
    }
    private var currentPosition = 0
    // Signed fraction of the way from currentPosition toward a neighbour: positive moves forward,
    // negative moves back, and its magnitude can exceed 1 when the pager jumps several tabs.
    private var scrollOffset = 0f
    // Written by drawEdgeOverscroll, which onDraw calls after drawIndicator, so drawIndicator sees
    // the value from the previous frame.
    private var edgeOverscroll = false
    private var tabs: List<PagerEvent> = emptyList()
    // With the 24dp icon and 24dp padding on each side, an icon tab is 72dp wide.
    private val iconTabFullWidth: Float by lazy {
        iconSize + tabPadding * 2
    }
    // Height of the bounds of a capital letter, measured once and used to centre text vertically.
    private val textHeight: Int by lazy {
        val r = Rect()
        val text = "A"
        textPaint.getTextBounds(text, 0, text.length, r)
        r.height()
    }
    private val iconBitmaps = mutableMapOf<PagerEvent.PageScrolled, Bitmap>()
    private val tabTexts = mutableMapOf<PagerEvent.PageSelected, String>()

    private fun wrapPosition(position: Int): Int {
        return if (circular) PagerUtils.toRealPosition(tabs.size, position) else position
    }

    private fun drawPill(canvas: Canvas, start: Float, end: Float) {
        val indicatorWidth = end - start
        val radius = height / 2f

        // A stadium shape needs a width of at least the height. A narrower indicator is drawn as
        // two filled circular segments, each w/2 deep, meeting to a total width of w. For example,
        // with height 40 and w 20, acos(10/20) is 60 degrees, so each arc spans 120 degrees.
        if (indicatorWidth >= height) {
            // draw pill
            canvas.drawRoundRect(start, 0f, end, height.toFloat(), radius, radius, indicatorPaint)
        } else {
            // draw arcs
            val angle = (acos((radius - indicatorWidth / 2) / radius) / PI * 180).toFloat()
            // Right segment, centred on 0 degrees, of a circle whose right edge is at end.
            canvas.drawArc(end - height, 0f, end, height.toFloat(), -angle, angle * 2, false, indicatorPaint)
            // Left segment, centred on 180 degrees, of a circle whose left edge is at end -
            // indicatorWidth.
            canvas.drawArc(end - indicatorWidth, 0f, end - indicatorWidth + height, height.toFloat(), -angle + 180, angle * 2, false, indicatorPaint)
        }
    }

    private fun drawIndicator(canvas: Canvas) {
        val direction = sign(scrollOffset).toInt()
        var nextPosition = currentPosition + direction

        // Wraps the neighbour index so that scrolling past either end measures the tab at the
        // other end.
        if (nextPosition < 0) nextPosition += tabs.size
        else if (nextPosition >= tabs.size) nextPosition %= tabs.size

        val start = getTabOffset(currentPosition)
        val currentWidth = getTabWidth(tabs[currentPosition])
        // Only the covered fraction of the neighbour's width is added; at offset 0.5 toward a
        // 100px tab, this adds 50px.
        val nextWidth = getTabWidth(tabs[nextPosition]) * abs(scrollOffset)

        // During edge overscroll past 0.9, shrinks the current-tab side so that it empties as the
        // offset reaches 1. For example, at 0.95 with a 100px tab, this gives 0.05 × 100 × ~10 ≈
        // 50px.
        val nextOverscroll = if (edgeOverscroll && abs(scrollOffset) > 0.9F) {
            (abs(scrollOffset) - 0.9F) * currentWidth * 9.999998f
        } else {
            0F
        }

        // Moving forward keeps the left edge at the current tab and grows the right edge; moving
        // back grows the left edge leftward. Both edges are clamped to the view.
        val startX = when {
            scrollOffset >= 0 -> start + nextOverscroll
            else -> start - nextWidth
        }.coerceIn(0F, width.toFloat())

        val endX = when {
            scrollOffset >= 0 -> start + currentWidth + nextWidth
            else -> start + currentWidth - nextOverscroll
        }.coerceIn(0F, width.toFloat())

        drawPill(canvas, startX, endX)
    }

    private fun drawIcon(canvas: Canvas, event: PagerEvent.PageScrolled, offset: Float) {
        iconBitmaps[event]?.let {
            canvas.drawBitmap(it, offset + tabPadding, (height - iconSize) / 2f, iconPaint)
        }
    }

    // When scrolling forward from the last tab or back from the first, draws the part of the
    // indicator that enters from the opposite edge. Its width is the offset fraction of the first
    // or last tab's width.
    private fun drawEdgeOverscroll(canvas: Canvas) {
        edgeOverscroll = false

        if (currentPosition == tabs.size - 1 && scrollOffset > 0) {
            edgeOverscroll = true
            drawPill(canvas, 0f, scrollOffset * getTabWidth(tabs[0]))
        }

        if (currentPosition == 0 && scrollOffset < 0) {
            edgeOverscroll = true
            val nextWidth = abs(scrollOffset) * getTabWidth(tabs.last())
            drawPill(canvas, width - nextWidth, width.toFloat())
        }
    }

    private fun drawTab(canvas: Canvas, tab: PagerEvent, position: Int) {
        val offset = getTabOffset(position)

        when (tab) {
            is PagerEvent.PageSelected -> drawText(canvas, tab, offset)
            is PagerEvent.PageScrolled -> drawIcon(canvas, tab, offset)
        }
    }

    private fun drawText(canvas: Canvas, event: PagerEvent.PageSelected, offset: Float) {
        tabTexts[event]?.let {
            val y = height / 2f + textHeight / 2f
            canvas.drawText(it, offset + tabPadding, y, textPaint)
        }
    }

    // Throws if no text is stored for the event, but loadTabResources stores one for every text
    // tab.
    private fun measureText(event: PagerEvent.PageSelected) = textPaint.measureText(tabTexts[event]) + tabPadding * 2f

    // Sums integer-truncated widths, the same way onMeasure does, so the last tab ends at the
    // measured width. For widths 72.6 and 100.4, tab 2 starts at 172.
    private fun getTabOffset(position: Int) = tabs.subList(0, position).sumOf { getTabWidth(it).toInt() }.toFloat()

    // An x exactly on a boundary belongs to the left tab, because the loop advances only while the
    // running end is less than x.
    private fun getTabIndexAt(x: Float): Int {
        var index = 0
        var offset = getTabWidth(tabs[index])
        while (offset < x) {
            index += 1
            offset += getTabWidth(tabs[index])
        }
        return index
    }

    private fun getTabWidth(event: PagerEvent) = when (event) {
        is PagerEvent.PageSelected -> measureText(event)
        else -> iconTabFullWidth
    }

    // Draws in order: background, indicator, edge overscroll, then tab content on top of the pill.
    override fun onDraw(canvas: Canvas?) {
        if (canvas == null) return

        // background pill
        canvas.drawRoundRect(0f, 0f, width.toFloat(), height.toFloat(), height / 2f, height / 2f, backgroundPaint)

        // indicator
        drawIndicator(canvas)

        // part of the indicator at the opposite edge when scrolling past the first or last tab
        drawEdgeOverscroll(canvas)

        tabs.forEachIndexed { index, tab ->
            drawTab(canvas, tab, index)
        }
    }

    // Ignores the parent's width constraint and uses exactly the sum of the tab widths; the height
    // spec passes through unchanged.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = tabs.sumOf { getTabWidth(it).toInt() }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec)
    }

    // Only the selected tab is restored; scrollOffset keeps its current value.
    override fun onRestoreInstanceState(parcelable: Parcelable?) {
        val savedState = parcelable as SavedState
        super.onRestoreInstanceState(savedState.superState)
        currentPosition = savedState.selectedPosition
        invalidate()
    }

    override fun onSaveInstanceState(): Parcelable {
        val baseState = super.onSaveInstanceState()
        return SavedState(baseState).apply {
            selectedPosition = currentPosition
        }
    }

    // selectedPosition is written after the base state, and the parcel constructor reads it back
    // in the same order.
    class SavedState : BaseSavedState {
        var selectedPosition = 0

        constructor(superState: Parcelable?) : super(superState)
        constructor(parcel: Parcel) : super(parcel) {
            selectedPosition = parcel.readInt()
        }

        override fun writeToParcel(parcel: Parcel?, flags: Int) {
            super.writeToParcel(parcel, flags)
            parcel?.writeInt(selectedPosition)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(parcel: Parcel) = SavedState(parcel)
                override fun newArray(size: Int) = arrayOfNulls<SavedState>(size)
            }
        }
    }

    init {
        setSaveEnabled(true)

        // On a touch down over another tab, presets scrollOffset to the signed tab distance before
        // the pager reports scrolling. The target index is shifted by one in circular mode to skip
        // the leading extra page. Every event is consumed.
        setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                getTabIndexAt(event.x)
                    .takeIf { it != currentPosition }
                    ?.let {
                        scrollOffset = it - currentPosition.toFloat()
                        viewPager.setCurrentItem(
                            it + (if (circular) 1 else 0),
                            true,
                        )
                    }
            }

            true
        }
    }

    fun attachToViewPager(viewPager: ViewPager2, tabs: List<PagerEvent>, circular: Boolean) {
        this.tabs = tabs
        loadTabResources(tabs)
        this.viewPager = viewPager
        this.circular = circular

        viewPager.registerOnPageChangeCallback(
            object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrolled(pagePosition: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    val position = wrapPosition(pagePosition)
                    // In circular mode, page 0 is the leading extra page, so the offset runs from
                    // -1 to 0. When the pager reports a page left of the current one, the offset
                    // is negative: with current 3, page 1 and offset 0.5, it is -(0.5 + 1) = -1.5.
                    // With current 0, page 2 and offset 0.5, the last case gives 2.5.
                    scrollOffset =
                        when {
                            circular && pagePosition == 0 -> positionOffset - 1
                            currentPosition == position -> positionOffset
                            currentPosition > position -> (1f - positionOffset + abs(currentPosition - position - 1)) * -1
                            else -> position - currentPosition + positionOffset
                        }

                    // Once scrolling settles on a different tab, commits it and clears the offset.
                    if (positionOffset == 0f && currentPosition != position) {
                        currentPosition = position
                        scrollOffset = 0f
                    }

                    invalidate()
                }

                override fun onPageSelected(position: Int) {
                    if (circular) {
                        // skip the extra pages at both ends in circular mode
                        if (position > 0 && position <= tabs.size) {
                            currentPosition = wrapPosition(position)
                            invalidate()
                        }
                    } else {
                        currentPosition = wrapPosition(position)
                        invalidate()
                    }
                }
            }
        )
    }

    // Text tabs use their position as a string resource id, and a failed lookup stores an empty
    // string, leaving a tab that is only padding. Icon tabs use it as a drawable id rendered to an
    // iconSize square bitmap; a null drawable makes requireNotNull throw.
    private fun loadTabResources(tabs: List<PagerEvent>) {
        tabs.forEach {
            when (it) {
                is PagerEvent.PageSelected -> {
                    val text = try {
                        context.resources.getString(it.position)
                    } catch (e: Exception) {
                        Log.e("happy", "safe call caught exception")
                        e.printStackTrace()
                        null
                    }
                    tabTexts[it] = text ?: ""
                }
                is PagerEvent.PageScrolled -> {
                    iconBitmaps[it] = requireNotNull(ContextCompat.getDrawable(context, it.position))
                        .toBitmap(iconSize, iconSize)
                }
            }
        }
    }
}
