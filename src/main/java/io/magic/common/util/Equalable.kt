package io.magic.common.util

/**
 * A type whose values can say whether another value shows the same thing; by default that is
 * equality.
 */
interface Equalable<T> {
    fun <T> matches(other: T): Boolean = this == other
}
