/*
 * Keeps an activity's window in immersive fullscreen with the screen held on, and lifts a
 * subclass-supplied bottom view above the soft keyboard. onCreate applies the fullscreen flags and
 * starts the insets watcher, and onDestroy stops it. Fullscreen is applied again whenever the
 * window regains focus and whenever the system bars become visible. The watcher's keyboard
 * callbacks set the bottom view's bottom margin to the keyboard height, or back to zero.
 */
package app.midetra.activity.base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.LayoutRes
import androidx.core.view.updateLayoutParams
import app.midetra.util.WindowInsetsWatcher
import app.midetra.util.WindowInsetsWatcher.KeyboardCallback

abstract class FullscreenActivity: BaseActivity, KeyboardCallback {

    companion object

    /**
     * Built on first use in onCreate, since it needs the activity's window.
     */
    private val windowController: WindowInsetsWatcher by lazy {
        WindowInsetsWatcher(this, window)
    }

    constructor(@LayoutRes layoutRes: Int): super(layoutRes)

    private fun enableFullscreen() {
        with(window) {
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

            // Re-enter fullscreen whenever the system bars become visible again
            decorView.setOnSystemUiVisibilityChangeListener {
                // Only fires when no UI flag remains set, meaning the bars are fully shown again.
                if (it == View.SYSTEM_UI_FLAG_VISIBLE) {
                    enableFullscreen()
                }
            }
        }
    }

    /**
     * Returning null turns both keyboard callbacks into no-ops.
     */
    abstract fun getBottomView(): View?

    override fun onKeyboardHidden() {
        val bottomView = getBottomView() ?: return
        // The bottom view's layout params must be MarginLayoutParams, because updateLayoutParams
        // casts them to that type.
        bottomView.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            bottomMargin = 0
        }
    }

    override fun onKeyboardShown(keyboardHeight: Int) {
        val bottomView = getBottomView() ?: return
        bottomView.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            bottomMargin = keyboardHeight
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableFullscreen()
        windowController.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the watcher that was started in onCreate, after the superclass teardown.
        windowController.stop()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        if (hasFocus) {
            enableFullscreen()
        }
    }
}
