/*
 * Helper classes nested in an internal WorldControlsLayout: two subscribers that collect a Unit
 * flow, forward each emission on the main dispatcher to the layout's event listener and detach an
 * attach-state listener once collection ends; several spring update and end listeners; and a
 * press-feedback touch listener. The two subscribers share one shape and differ only in the
 * listener type they detach and the callback their collector calls. PressFeedbackTouchListener
 * handles down, up and cancel, calling layout.onControlClick(40) on a release that passes its
 * optional bounds check.
 */
package app.zaltavan.view

import android.graphics.Rect
import android.media.AudioManager
import android.util.Log
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import b.l.a.b_2
import b.l.a.e_2
import io.magic.common.RoundingHelper
import io.magic.common.SpringAnimations
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class WorldControlsLayout {
    /**
     * Pairs a flow with the view and the listener to detach; subscribe suspends until the flow
     * completes, fails or is cancelled.
     */
    private class ControlsSubscriber(
            private val view: View,
            private val listener: ScopeCancelListener,
            private
            val flow: Flow<Unit>,
            private val layout: WorldControlsLayout
    ) {
        /**
         * Whether collection completed, failed or was cancelled, the listener is removed
         * afterwards: at once when supervisedScope is no longer active, otherwise after a switch
         * to Main.
         */
        suspend fun subscribe(supervisedScope: CoroutineScope) {
            // Cancellation is swallowed silently; other failures are logged and yield no result
            val backgroundTask = try {
                // collect returns Unit on completion, so backgroundTask is Unit, or null after a
                // caught exception.
                flow.collect(ControlsFlowCollector(this))
            } catch (e: CancellationException) {
                null
            } catch (e: Exception) {
                Log.w("happy", "doAsync $view exception on backgroundTask $e")
                e.printStackTrace()
                null
            }
            if (!supervisedScope.isActive) {
                view.removeOnAttachStateChangeListener(listener)
                return
            }
            try {
                // A cancellation during this switch is ignored as well, and the listener is still
                // removed below.
                withContext(Dispatchers.Main) {
                    backgroundTask
                }
            } catch (e: CancellationException) {
            } catch (e: Exception) {
                Log.w("happy", "doAsync $view exception onResult $e")
                e.printStackTrace()
            }
            view.removeOnAttachStateChangeListener(listener)
        }


        private class ControlsFlowCollector(private val subscriber: ControlsSubscriber) :
                FlowCollector<Unit> {
            /**
             * Each emission suspends until the callback has run on Main, so callbacks arrive one
             * at a time in emission order.
             */
            override suspend fun emit(value: Unit) {
                withContext(Dispatchers.Main) {
                    subscriber.layout.eventListener.onControlsUpdated()
                }
            }

        }
    }

    /**
     * Same steps as ControlsSubscriber, but detaching a ScopeCancelListenerB and calling
     * onBuildingControlsUpdated per emission.
     */
    private class BuildingControlsSubscriber(
            private val view: View,
            private val listener: ScopeCancelListenerB,
            private val flow: Flow<Unit>,
            private val layout: WorldControlsLayout
    ) {
        suspend fun subscribe(supervisedScope: CoroutineScope) {
            // Cancellation is swallowed silently; other failures are logged and yield no result
            val backgroundTask = try {
                flow.collect(BuildingControlsFlowCollector(this))
            } catch (e: CancellationException) {
                null
            } catch (e: Exception) {
                Log.w("happy", "doAsync $view exception on backgroundTask $e")
                e.printStackTrace()
                null
            }
            if (!supervisedScope.isActive) {
                view.removeOnAttachStateChangeListener(listener)
                return
            }
            try {
                withContext(Dispatchers.Main) {
                    backgroundTask
                }
            } catch (e: CancellationException) {
            } catch (e: Exception) {
                Log.w("happy", "doAsync $view exception onResult $e")
                e.printStackTrace()
            }
            view.removeOnAttachStateChangeListener(listener)
        }


        private class BuildingControlsFlowCollector(private val subscriber: BuildingControlsSubscriber) :
                FlowCollector<Unit> {
            override suspend fun emit(value: Unit) {
                withContext(Dispatchers.Main) {
                    subscriber.layout.eventListener.onBuildingControlsUpdated()
                }
            }

        }
    }

    private class ControlsSpringUpdateListener(
            private val view: View,
            springConfig: SpringAnimations.SpringConfig,
            startValue: Float,
            reverse: Boolean
    ) : b_2.l {
        override fun a(anim: b_2<*>, value: Float, velocity: Float) {
        }

    }

    private class ControlsSpringEndListener(
            private val alphaController: e_2,
            private val view: View,
            springConfig: SpringAnimations.SpringConfig,
            startValue: Float,
            reverse: Boolean
    ) : b_2.k {
        override fun a(anim: b_2<*>, canceled: Boolean, value: Float, velocity: Float) {
        }

    }

    private class BuildingSpringUpdateListener(
            private val view: View,
            springConfig: SpringAnimations.SpringConfig,
            startValue: Float,
            reverse: Boolean
    ) : b_2.l {
        override fun a(anim: b_2<*>, value: Float, velocity: Float) {
        }

    }

    private class BuildingSpringEndListener(
            private val alphaController: e_2,
            private val view: View,
            springConfig: SpringAnimations.SpringConfig,
            startValue: Float,
            reverse: Boolean
    ) : b_2.k {
        override fun a(anim: b_2<*>, canceled: Boolean, value: Float, velocity: Float) {
        }

    }

    private class BuildingFlingUpdateListener(
            private val view: View,
            springConfig: SpringAnimations.SpringConfig,
            startValue: Float,
            reverse: Boolean
    ) : b_2.l {
        override fun a(anim: b_2<*>, value: Float, velocity: Float) {
        }

    }

    /**
     * Gives press feedback through alphaController and a click sound; checkBounds chooses whether
     * a release must land inside the view's padded bounds to count.
     */
    class PressFeedbackTouchListener(
            private val touchedView: View,
            private val alphaController: e_2,
            private val alpha: Float,
            private val checkBounds: Boolean,
            private val layout: WorldControlsLayout
    ) : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            // A disabled view still has every event consumed, with no sound, feedback or click.
            if (!touchedView.isEnabled) {
                return true
            }

            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Down plays the key-click sound and passes the pressed alpha to
                    // alphaController.t.
                    touchedView.playSoundEffect(AudioManager.FX_KEY_CLICK)
                    alphaController.t(alpha)
                }
                MotionEvent.ACTION_UP -> {
                    // Resetting to 1f before the bounds decision restores feedback whether or not
                    // the click counts.
                    alphaController.t(1f)

                    // Without checkBounds, any release counts as a click.
                    if (!checkBounds) {
                        layout.onControlClick(40)
                        return true
                    }

                    // Ignore releases that end outside the view's padded on-screen bounds
                    val rect = Rect()
                    // The visible rectangle is shifted down by the top inset and grown by the
                    // padding before rawX and rawY are tested against it.
                    touchedView.getGlobalVisibleRect(rect)

                    // Uses the activity window's stable top inset; when the context is not an
                    // AppCompatActivity or insets are unavailable, RoundingHelper's
                    // statusBarHeight is used.
                    val statusBarHeight =
                            (touchedView.context as? AppCompatActivity)?.window?.decorView?.rootWindowInsets?.stableInsetTop
                                    ?: RoundingHelper.Dimensions.statusBarHeight

                    rect.offset(0, statusBarHeight)
                    // Example: rect (100,200)-(148,248) with a 24 px inset and 8 px padding on
                    // each side becomes (92,216)-(156,280), so a release at raw (150,270) clicks
                    // and one at (160,270) is ignored.
                    rect.left += -touchedView.paddingLeft
                    rect.top += -touchedView.paddingTop
                    rect.right += touchedView.paddingRight
                    rect.bottom += touchedView.paddingBottom
                    if (!rect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                        return true
                    }

                    layout.onControlClick(40)
                }
                MotionEvent.ACTION_CANCEL -> {
                    // Cancel only resets feedback; no click is reported.
                    alphaController.t(1f)
                }
            }
            return true
        }
    }
}
