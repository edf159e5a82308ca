/*
 * Converts dp values and dimension resources to pixels for the current display, and wraps
 * styled-attribute reading and layout-param edits.
 */
package io.magic.common.util

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import androidx.annotation.DimenRes
import kotlin.math.roundToInt

/** Density-independent pixels to pixels. */
fun Context.dipToPx(dip: Float): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, resources.displayMetrics)

/**
 * Rounds to the nearest whole pixel: 10 dp at density 2.625 is 26.25, which gives 26.
 */
fun Context.dipToPxInt(dip: Int): Int = dipToPx(dip.toFloat()).roundToInt()

fun Context.dipIntToPx(dip: Int): Int = dipToPxInt(dip)

/**
 * A plain function under its own JVM name, so Java can call it with the context as an argument.
 */
@JvmName("dipIntToPxOf")
fun dipIntToPx(context: Context, dip: Int): Int = context.dipIntToPx(dip)

fun Context.dpToPx(dp: Int): Int = dipToPxInt(dp)

/**
 * getDimensionPixelSize rounds and keeps a non-zero size at least one pixel, while dimenToPx below
 * returns the unrounded float.
 */
fun Context.getDimenPixelSize(@DimenRes id: Int): Int = resources.getDimensionPixelSize(id)

@JvmName("getDimenPixelSizeOf")
fun getDimenPixelSize(context: Context, @DimenRes id: Int): Int = context.getDimenPixelSize(id)

fun Context.dimenToPx(@DimenRes id: Int): Float = resources.getDimension(id)

/** Reads the given styleable of these attributes, then recycles the array. */
inline fun AttributeSet?.asTypeArray(context: Context, styleable: IntArray, block: TypedArray.() -> Unit) {
    val array = context.obtainStyledAttributes(this, styleable)
    // The finally block recycles the array even when block throws.
    try {
        array.block()
    } finally {
        array.recycle()
    }
}

/**
 * Applies block to these params and returns the same object, so the caller can assign it back.
 */
inline fun <T : ViewGroup.LayoutParams> T.updatedParams(block: T.() -> Unit): T = apply(block)

fun Context.dp(dp: Int): Int = dipToPxInt(dp)
