@file:JvmName("ViewUtils")

package app.midetra.util

import android.annotation.SuppressLint
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.children
import androidx.core.view.doOnPreDraw
import androidx.recyclerview.widget.RecyclerView
import app.midetra.R
import app.midetra.util.FormatUtils.formatInt
import io.magic.common.util.dipIntToPx
import io.magic.common.util.safeCall

/**
 * Выравнивает Guideline под высоту системного бара (или выреза под камеру).
 * [minBegin] задаёт минимальное смещение.
 */
@SuppressLint("NewApi")
fun Guideline.alignTopGuideline(align: InsetType, useStableInset: Boolean, minBegin: Int = context.dipIntToPx(12)) {
    // With no window insets (view not attached) the status bar case counts as zero.
    val topInset = when (align) {
        InsetType.STATUS_BAR -> this.rootWindowInsets?.systemWindowInsetTop ?: 0
        InsetType.CUTOUT -> getCutOutHeight(useStableInset)
    }
    // Example: a 24 px inset with minBegin 36 places the guideline at 36.
    setGuidelineBegin(maxOf(topInset, minBegin))
}

@SuppressLint("SetTextI18n")
fun setVisitorsCount(
    count: Int,
    visitorsView: TextView,
    iconOnly: Boolean
) {
    visitorsView.setCompoundDrawablesRelativeWithIntrinsicBounds(
        if (iconOnly) R.drawable.ic_eye else 0,
        0,
        0,
        0
    )
    var text: String = formatInt(count)
    if (!iconOnly) {
        // If the string resource cannot be loaded, the format is empty and the text becomes empty.
        text = String.format(
            visitorsView.safeCall { context.resources.getString(R.string.visitors_count) }
                ?: "",
            text
        )
    }
    visitorsView.text = text
}

fun TextView.setTextIfChanged(text: String?) {
    // Null and an empty string count as the same value, so clearing text that is already empty
    // does nothing.
    if (this.text.toString() != (text ?: "")) this.text = text
}

fun RecyclerView.doOnFirstItemDraw(block: (view: View) -> Unit) {
    val run = FirstItemDrawRunnable(this, block)
    // The observer fires once per insertion, so this re-registers until the adapter has more than
    // one item.
    if ((adapter?.itemCount ?: 0) > 1) post(run) else {
        // в списке не больше одного итема — ждём onItemRangeInserted, чтобы отследить появление других итемов.
        adapter?.doOnItemRangeInserted { _, _ ->
            if ((adapter?.itemCount ?: 0) > 1) post(run) else doOnFirstItemDraw(block)
        }
    }
}

/**
 * Вызывает [block] один раз при следующей вставке элементов, после чего отписывается.
 */
fun RecyclerView.Adapter<*>.doOnItemRangeInserted(block: (positionStart: Int, itemCount: Int) -> Unit) {
    registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            block(positionStart, itemCount)
            // Unregistering inside the callback makes the observer run only once.
            unregisterAdapterDataObserver(this)
        }
    })
}

/**
 * Рекурсивно собирает вложенные RecyclerView.
 */
fun View.collectRecyclerViews(
    result: MutableList<RecyclerView> = mutableListOf(),
    collect: Boolean = false
): List<RecyclerView> {
    when {
        // The root view is never collected, only RecyclerViews below it.
        this is RecyclerView && collect -> result.add(this)
        this is ViewGroup ->
            for (child in this.children) {
                child.collectRecyclerViews(result, true)
            }
    }
    return result
}

/**
 * Runs [block] before the first item is drawn.
 */
private class FirstItemDrawRunnable(private val recyclerView: RecyclerView, val block: (view: View) -> Unit) :
    Runnable {
    override fun run() {
        val firstHolder = recyclerView.findViewHolderForAdapterPosition(0)
        if (firstHolder != null) {
            // If the holder exists but has not been measured yet, the check is retried later.
            if (firstHolder.isMeasured()) {
                val firstHolderSize = firstHolder.itemView
                firstHolderSize.doOnPreDraw { block(firstHolderSize) }
            } else {
                recyclerView.post(this)
            }
        } else {
            // первый итем ещё не создан — пробуем позже
            recyclerView.post(this)
        }
    }
}

/**
 * Возвращает высоту выреза под камеру (или стабильный верхний отступ при [useStableInset]).
 */
@SuppressLint("NewApi")
fun View.getCutOutHeight(useStableInset: Boolean): Int {
    // Below Android P, cutout data is not read and the result is 0.
    val insets = rootWindowInsets?.takeIf { Build.VERSION.SDK_INT >= Build.VERSION_CODES.P } ?: return 0
    return (if (useStableInset) insets.stableInsetTop else insets.displayCutout?.safeInsetTop) ?: 0
}

/**
 * Проверяет, что itemView уже измерен (ширина и высота больше 0).
 */
fun RecyclerView.ViewHolder.isMeasured() = itemView.measuredWidth > 0 && itemView.measuredHeight > 0

/**
 * Выставляет margin-ы для [View]
 */
fun View.setupItemViewMargins(leftMargin: Int, spanLeftMargin: Int, spanCount: Int, position: Int) {
    // Example: leftMargin 16, spanLeftMargin 8, spanCount 3 gives (32 + 16) / 3 = 16 per item, so
    // the first column gets 16 left and 0 right.
    val itemDividerSpace = (leftMargin * 2 + spanLeftMargin * (spanCount - 1)) / spanCount
    val params = this.layoutParams as ViewGroup.MarginLayoutParams
    when (position % spanCount) {
        0 -> {
            params.leftMargin = leftMargin
            params.rightMargin = itemDividerSpace - leftMargin
        }
        // With spanCount 1 every position matches the first branch, so this branch is never used.
        spanCount - 1 -> {
            params.rightMargin = leftMargin
            params.leftMargin = itemDividerSpace - leftMargin
        }
        else -> {
            params.rightMargin = itemDividerSpace / 2
            params.leftMargin = itemDividerSpace / 2
        }
    }
    this.layoutParams = params
}
