/*
 * Collects the flow into a collector built from the layout, turning any failure into a logged
 * warning, then, while the scope is still active, runs a result step on the main dispatcher and
 * finally detaches the cleanup listener from the view.
 */
package app.zaltavan.view

import android.util.Log
import android.view.View
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

internal suspend inline fun CoroutineScope.safeSubscribe(
    view: View,
    cleanupListener: ScopeCancelListener,
    flow: Flow<Any?>,
    worldControlsLayout: WorldControlsLayout
) {
    var returnValue: Unit? = null

    try {
        flow.collect(SafeSubscribeCollector(worldControlsLayout))
        returnValue = Unit
    } catch (e: CancellationException) {
        returnValue = null
    } catch (e: Exception) {
        Log.w("happy", "doAsync $view exception on backgroundTask $e")
        e.printStackTrace()
        returnValue = null
    }

    val result = returnValue
    // Skipped once the scope is canceled, but the listener removal below still runs.
    if (isActive) {
        try {
            withContext (Dispatchers.Main) {
                // The result handler does nothing beyond taking the layout as its receiver.
                val value = result
                // A view that is not a WorldControlsLayout throws here; the catch below only logs
                // it.
                val layout = view as WorldControlsLayout
            }
        } catch (e: CancellationException) {
            // canceled
        } catch (e: Exception) {
            Log.w("happy", "doAsync $view exception onResult $e")
            e.printStackTrace()
        }
    }
    view.removeOnAttachStateChangeListener(cleanupListener)
    return
}
