package io.magic.common.util

/** The value at the fraction of the way from start to stop. */
fun lerp(start: Float, stop: Float, fraction: Float): Float = start + (stop - start) * fraction
