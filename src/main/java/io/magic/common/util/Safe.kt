package io.magic.common.util

import android.util.Log

/** Runs the block on the receiver; an exception it throws is logged and gives null. */
inline fun <T, R> T.safe(block: T.() -> R): R? = try {
    block()
} catch (e: Exception) {
    Log.e("happy", "safe call caught exception")
    e.printStackTrace()
    null
}
