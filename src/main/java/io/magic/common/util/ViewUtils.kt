/*
 * View helpers for scaling both axes at once, inflating a layout into a parent and closing the
 * keyboard.
 */
package io.magic.common.util

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

fun View.setScale(scale: Float) {
    scaleX = scale
    scaleY = scale
}

/** Inflates [layout] and adds it to [parent]. */
fun View.inflateInto(@LayoutRes layout: Int, parent: ViewGroup): View =
    LayoutInflater.from(context).inflate(layout, parent, true)

/**
 * Hides through this view's window token, by way of KeyboardUtils.hideKeyboard.
 */
fun View.dismissKeyboard() = KeyboardUtils.hideKeyboard(this)

/**
 * A null activity does nothing.
 */
fun closeKeyboard(activity: Activity?) {
    activity?.hideKeyboard()
}
