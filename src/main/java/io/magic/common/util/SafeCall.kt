package io.magic.common.util

import android.content.Context
import android.util.Log
import androidx.annotation.StringRes

/** Runs the block, giving null instead of an exception. */
inline fun <T, R> T.safeCall(block: T.() -> R): R? = try {
    block()
} catch (e: Exception) {
    Log.e("happy", "safe call caught exception")
    e.printStackTrace()
    null
}

/** The string, or null when it cannot be read. */
fun Context.safeGetString(@StringRes id: Int): String? = safeCall { getString(id) }
