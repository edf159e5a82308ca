package io.magic.common.util

import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.debounce as flowDebounce

/** Passes an item on once no newer one came for [timeoutMillis], so a burst of taps counts once. */
@OptIn(FlowPreview::class)
fun <T> Flow<T>.debounce(timeoutMillis: Long = 300L): Flow<T> = flowDebounce(timeoutMillis)
