package app.midetra.media_preview.scale;

import b.l.a.b_2;

public final class ZoomEndListener implements b_2.k {

    final PinchZoomController controller;

    @Override
    public final void a(b_2<b_2<?>> animation, boolean canceled, float value, float velocity) {
        // A cancelled spring reports nothing. The scale is read from the view's X scale, not from
        // the value argument.
        if (!canceled) {
            ScaleStateListener scaleStateListener = PinchZoomController.getListener(this.controller);
            float scale = PinchZoomController.getView(this.controller).getScaleX();
            scaleStateListener.onPinchSettled(scale);
        }
    }

    public ZoomEndListener(PinchZoomController controller) {
        this.controller = controller;
    }
}
