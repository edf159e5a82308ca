/*
 * Copies each frame's spring value onto the view's X and Y scale, around the pivot that
 * onScaleBegin set to the focus point.
 */
package app.midetra.media_preview.scale;

import android.view.View;

import androidx.dynamicanimation.animation.DynamicAnimation;

public final class ZoomUpdateListener implements DynamicAnimation.OnAnimationUpdateListener {

    final PinchZoomController controller;

    @Override
    public final void onAnimationUpdate(DynamicAnimation animation, float value, float velocity) {
        View scaledView = PinchZoomController.getView(this.controller);
        // Both axes get the same value, so the view keeps its aspect ratio throughout the spring.
        scaledView.setScaleX(value);
        scaledView.setScaleY(value);
    }

    public ZoomUpdateListener(PinchZoomController controller) {
        this.controller = controller;
    }
}
