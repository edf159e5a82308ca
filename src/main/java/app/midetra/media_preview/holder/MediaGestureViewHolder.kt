/*
 * Plays a two-view animation in each view holder whenever a shared page handler reports that the
 * current page equals the holder's adapter position. Subclasses supply the two views. On attach, a
 * coroutine in a new background scope switches to the main thread and collects the page flow
 * there. A listener cancels that scope when the view detaches from the window.
 */
package app.midetra.media_preview.holder

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.magic.common.util.ioContext
import io.magic.views.recycler.DeferredViewHolder
import io.magic.views.recycler.DiffableItem
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class MediaGestureViewHolder<T : DiffableItem>(
    view: View,
    protected val currentPageHandler: CurrentPageHandler,
) : DeferredViewHolder<T>(view) {

    constructor(parent: ViewGroup, res: Int, currentPageHandler: CurrentPageHandler) : this(
        LayoutInflater.from(parent.context).inflate(res, parent, false),
        currentPageHandler,
    )

    abstract val firstView: View
    abstract val secondView: View

    override fun onAttached(): Unit = with(itemView) {
        // A new scope is made on every attach. Only the detach listener cancels it.
        val backScope = CoroutineScope(Dispatchers.Default+ioContext())
        val lifeListener= AttachCancelListener(backScope)
        addOnAttachStateChangeListener(lifeListener)
        backScope.launch {
            var flow: Job? = null
            try {
                // Animates whenever the current page becomes this holder's position
                flow = withContext(Dispatchers.Main.immediate) {
                    // The collecting job is a child of the withContext scope, so withContext
                    // returns only after collection ends. Cancellation on detach surfaces as the
                    // CancellationException caught silently below.
                    currentPageHandler.observeCurrentPage()
                        .distinctUntilChanged()
                        .filter { it == bindingAdapterPosition }
                        .onEach { currentPageHandler.animateBetween(firstView, secondView) }
                        .launchIn(this)
                }
            } catch (e: CancellationException){}
            catch (e: Exception) {
                Log.w("happy", "doAsync ${this@with} exception on backgroundTask $e")
                e.printStackTrace()
            }
            // This is false after a detach has cancelled the scope, so the main-thread step is
            // skipped.
            if (isActive) {
                try {
                    withContext(Dispatchers.Main){
                    }
                } catch (e: CancellationException){}catch (e: Exception) {
                    Log.w("happy", "doAsync ${this@with} exception onResult $e")
                    e.printStackTrace()
                }
            }
            // The listener is removed even after cancellation, because the caught exception lets
            // execution reach this non-suspending call.
            removeOnAttachStateChangeListener(lifeListener)
        }
    }


    // Cancels the background scope once the view is detached from the window
    class AttachCancelListener(private val scope:CoroutineScope): View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View?) {}
        override fun onViewDetachedFromWindow(v: View?) {
            scope.cancel()
        }
    }
}
