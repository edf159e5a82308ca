package io.magic.common.util

import android.util.Log

/** Runs the block, giving null instead of an exception. */
inline fun <T, R> T.safeCall(block: T.() -> R): R? = try {
    block()
} catch (e: Exception) {
    Log.e("happy", "safe call caught exception")
    e.printStackTrace()
    null
}
