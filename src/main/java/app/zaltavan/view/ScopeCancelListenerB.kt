/*
 * Cancels the given coroutine scope when the view it listens to is detached from its window;
 * attaching does nothing.
 */
package app.zaltavan.view

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

class ScopeCancelListenerB(private val scope: CoroutineScope) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {
        // no-op
    }

    override fun onViewDetachedFromWindow(v: View) {
        scope.cancel()
    }
}
