/*
 * Turns view click and layout-change callbacks into conflated Flows that register a listener on
 * collection and remove it when collection ends.
 */
package io.magic.common.util

import android.view.View
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.isActive

fun View.clicks(): Flow<Unit> = callbackFlow {
    // A view holds one click listener, so collecting replaces any earlier one and closing leaves
    // none.
    setOnClickListener {
        if (!isClosedForSend && isActive) {
            offer(Unit)
        }
    }

    awaitClose {
        setOnClickListener(null)
    }
}.conflate()

fun View.onClicked(): Flow<Unit> = clicks()

fun View.layoutChangeEvents(): Flow<ViewLayoutChangeEvent> = callbackFlow {
    val listener = View.OnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
        if (!isClosedForSend && isActive) {
            offer(
                ViewLayoutChangeEvent(view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
            )
        }
    }

    // Layout listeners stack, so several collectors can watch the same view.
    addOnLayoutChangeListener(listener)

    awaitClose {
        removeOnLayoutChangeListener(listener)
    }
}.conflate()

fun View.scrollChanges(): Flow<ViewLayoutChangeEvent> = layoutChangeEvents()
