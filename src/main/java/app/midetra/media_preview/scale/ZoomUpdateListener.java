package app.midetra.media_preview.scale;

import android.view.View;

import b.l.a.b_2;

/**
 * Keeps X and Y scale equal, so ZoomEndListener can read X alone.
 */
public final class ZoomUpdateListener implements b_2.l {

    final PinchZoomController controller;

    @Override
    public final void a(b_2<b_2<?>> animation, float value, float velocity) {
        View scaledView = PinchZoomController.getView(this.controller);
        scaledView.setScaleX(value);
        scaledView.setScaleY(value);
    }

    public ZoomUpdateListener(PinchZoomController controller) {
        this.controller = controller;
    }
}
