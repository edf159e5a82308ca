/*
 * Shows an avatar preview that redraws only when asked, passing attribute bundles to its renderer
 * through queued events and animating zoom from 0 to 1 over 300 ms. setZoom sets the face index,
 * starts the zoom animation and marks it pending, so the next setAttribute call replays it once
 * its bundle is applied.
 */
package app.midetra.avatar_configurator

import android.animation.ValueAnimator
import android.content.Context
import android.util.ArrayMap
import android.util.AttributeSet
import android.view.animation.AccelerateDecelerateInterpolator
import app.midetra.avatars.presentation.AvatarView
import app.midetra.avatars.render.AvatarRenderer2
import io.magic.common.BinaryProvider

class AvatarConfiguratorPreviewSurface @JvmOverloads constructor(
    context : Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AvatarView<AvatarRenderer2>(context, attrs, defStyleAttr) {

    // Set by setZoom; the next attribute update replays the zoom animation once.
    private var zoomPending = false

    private val zoomAnimator = ValueAnimator.ofFloat(
        0F, 1F
    ).apply {
        interpolator = AccelerateDecelerateInterpolator()
        // Each animation frame pushes the current value to the renderer and asks for a redraw,
        // because continuous rendering is turned off.
        addUpdateListener {
            renderer.setZoom(it.animatedValue as Float)
            requestRender()
        }
        duration = 300
    }

    init {
        setRenderer(AvatarRenderer2())
        setContinuousRendering(false)
    }

    fun setAttribute(attrBundle: ArrayMap<String, BinaryProvider>) {

        queueEvent {

            renderer.setBundle(attrBundle)

            if (zoomPending) {
                zoomPending = false
                // View.post runs the animator start on the UI thread instead of inside the queued
                // block.
                post {
                    zoomAnimator.start()
                }
            }

            requestRender()
        }
    }

    fun setBundle(persBundle: ArrayMap<String, BinaryProvider>) {
        queueEvent {
            renderer.setBundle(persBundle)
            requestRender()
        }
    }

    fun setZoom(zoom: ConfiguratorStep) {
        zoomPending = true

        renderer.setFaceIndex(zoom.index)
        // Calling start on the animator restarts it from 0.
        zoomAnimator.start()
    }

    companion object
}
