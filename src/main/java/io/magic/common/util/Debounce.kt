@file:JvmName("FlowDebounceKt")

package io.magic.common.util

import android.os.SystemClock
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.debounce as flowDebounce

/** Passes an item on once no newer one came for [timeoutMillis], so a burst of taps counts once. */
@OptIn(FlowPreview::class)
fun <T> Flow<T>.debounce(timeoutMillis: Long = 300L): Flow<T> = flowDebounce(timeoutMillis)

fun <T> Flow<T>.debounceFlow(timeoutMillis: Long = 300L): Flow<T> = debounce(timeoutMillis)

fun <T> Flow<T>.debounced(timeoutMillis: Long = 300L): Flow<T> = debounce(timeoutMillis)

/** Passes the first item of a burst on at once and drops the others that come within [windowMillis]. */
fun <T> Flow<T>.throttleFirst(windowMillis: Long = 300L): Flow<T> = flow {
    var passedAt = 0L
    collect {
        val now = SystemClock.uptimeMillis()
        if (passedAt == 0L || now - passedAt >= windowMillis) {
            passedAt = now
            emit(it)
        }
    }
}

fun <T> Flow<T>.throttle(windowMillis: Long = 300L): Flow<T> = throttleFirst(windowMillis)
