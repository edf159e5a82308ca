/*
 * End listener for the zoom spring that reports the view's final scale to the ScaleStateListener
 * when the spring finishes on its own; a canceled spring reports nothing.
 */
package app.midetra.media_preview.scale;

import androidx.dynamicanimation.animation.DynamicAnimation;

public final class ZoomEndListener implements DynamicAnimation.OnAnimationEndListener {

    final PinchZoomController controller;

    @Override
    public final void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
        if (!canceled) {
            ScaleStateListener scaleStateListener = PinchZoomController.getListener(this.controller);
            // Reads the view's X scale rather than the value argument; ZoomUpdateListener keeps
            // both axes equal to the spring value, so X stands for both.
            float scale = PinchZoomController.getView(this.controller).getScaleX();
            scaleStateListener.onPinchSettled(scale);
        }
    }

    public ZoomEndListener(PinchZoomController controller) {
        this.controller = controller;
    }
}
