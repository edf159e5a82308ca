/*
 * Buffers touch, scale and key events in concurrent queues as the listener callbacks arrive. A
 * coroutine on Dispatchers.Default drains the queues every pollDelay milliseconds into the
 * subclass handlers. Its Job is a child of lifecycleJob, so cancelling that job stops the polling.
 * Each pass handles all touch events, then scale events, then key events, so the relative order
 * between event types is not kept.
 */
package app.zaltavan.input

import android.util.Log
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal abstract class BaseInputProcessor(lifecycleJob: Job, pollDelay: Long) : InputEventListener,
  CoroutineScope {
  /**
   * Job(lifecycleJob) makes this scope a child of the lifecycle, so it is cancelled along with it.
   */
  override val coroutineContext: CoroutineContext = Dispatchers.Default + Job(lifecycleJob)

  private val touchEvents: Queue<TouchInputEvent> = ConcurrentLinkedQueue()
  private val keyEvents: Queue<KeyInputEvent> = ConcurrentLinkedQueue()
  private val scaleEvents: Queue<ScaleInputEvent> = ConcurrentLinkedQueue()

  /**
   * Stays 0 until setRendererHandle is called.
   */
  private var rendererHandle: Long = 0

  open fun setRendererHandle(handle: Long) {
    rendererHandle = handle
  }

  protected fun getRendererHandle(): Long {
    return rendererHandle
  }

  init {
    // Drains the queued events every pollDelay milliseconds while the scope is active
    launch {
      while (isActive) {
        // A handler exception is reported and the loop keeps going; events still queued are
        // handled on the next pass.
        try {
          dispatchEvents()
        } catch (e: Exception) {
          Log.e("happy", "safe call caught exception")
          app.reporting.CrashReporter.instance.report(e)
        }
        delay(pollDelay)
        ensureActive()
      }
    }
  }

  private fun dispatchEvents() {
    // Events added while draining are handled in the same pass.
    while (!touchEvents.isEmpty()) {
      touchEvents.poll()?.let { handleTouchEvent(it) }
    }

    while (!scaleEvents.isEmpty()) {
      scaleEvents.poll()?.let { handleScaleEvent(it) }
    }

    while (!keyEvents.isEmpty()) {
      keyEvents.poll()?.let { handleKeyEvent(it) }
    }
  }

  abstract fun handleKeyEvent(keyEvent: KeyInputEvent)
  abstract fun handleScaleEvent(scaleEvent: ScaleInputEvent)
  abstract fun handleTouchEvent(touchEvent: TouchInputEvent)

  override fun onTouchEvent(touchEvent: TouchInputEvent) {
    // Callable from any thread; add on the concurrent queue does not block.
    touchEvents.add(touchEvent)
  }

  override fun onScaleEvent(scaleEvent: ScaleInputEvent) {
    scaleEvents.add(scaleEvent)
  }

  override fun onKeyEvent(keyEvent: KeyInputEvent) {
    keyEvents.add(keyEvent)
  }
}
