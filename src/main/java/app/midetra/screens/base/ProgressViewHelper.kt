/*
 * Shows and hides a progress overlay inside whatever view the supplier returns at call time.
 * Showing first adds the progress layout if its spinner is missing, then reveals each hidden part.
 * Hiding pauses the spinner and hides every part found.
 */
package app.midetra.screens.base

import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import app.midetra.R
import io.magic.common.util.inflateInto
import io.magic.views.progress.InfiniteProgressView
import io.magic.views.progress.pauseInfiniteProgress
import io.magic.views.progress.setRotationAngle

class ProgressViewHelper(
  private val containerViewSupplier: () -> View?
) {

  companion object {
    /**
     * Both methods act only on views found under these ids; missing ones are skipped.
     */
    private val progressViewIds = intArrayOf(
      R.id.infinite_progress,
      R.id.infinite_progress_background,
      R.id.infinite_progress_container_background
    )
  }

  fun hideProgressViews() {
    try {
      containerViewSupplier()?.let {
        for (viewId in progressViewIds) {
          it.findViewById<View>(viewId)?.let { view ->
            if (viewId == R.id.infinite_progress) {
              (view as InfiniteProgressView).pauseInfiniteProgress()
            }
            view.isVisible = false
          }
        }
      }
    } catch (e: Exception) {
      Log.e("happy", "safe call caught exception")
      e.printStackTrace()
    }
  }

  fun showProgressViews() {
    try {
      containerViewSupplier()?.let { view ->
        val _progress = view.findViewById<View>(R.id.infinite_progress)
        // The root must be a ViewGroup; otherwise the cast throws and the catch below logs it.
        if (_progress == null) view.inflateInto(
          R.layout.layout_infinite_progress, view as ViewGroup
        )
        for (viewId in progressViewIds) {
          // Only hidden views are changed, so a repeated call leaves a visible spinner alone.
          view.findViewById<View>(viewId)?.takeIf { !it.isVisible }?.let {
            it.isVisible = true
            if (viewId == R.id.infinite_progress) {
              (it as InfiniteProgressView).setRotationAngle()
            }
          }
        }
      }
    } catch (e: Exception) {
      // Any exception is logged and swallowed, so it never reaches the caller.
      Log.e("happy", "safe call caught exception")
      e.printStackTrace()
    }

  }
}
