/*
 * Kotlin shorthands on Context for reading a string resource and a quantity-dependent plural
 * string with format arguments.
 */
package io.magic.common

import android.content.Context
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes

fun Context.withString(@StringRes id: Int): String = getString(id)

fun Context.withQuantity(@PluralsRes id: Int, quantity: Int, vararg args: Any): String =
    resources.getQuantityString(id, quantity, *args)
