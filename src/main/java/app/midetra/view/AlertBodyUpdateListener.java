package app.midetra.view;

import android.view.View;

import io.magic.common.SpringAnimations;

/**
 * Update listener for BaseAlertView's show animation. Its per-frame callback changes nothing.
 */
public final class AlertBodyUpdateListener implements b.l.a.b_2.l {
    final View animatedView;
    final View alertBody;

    public AlertBodyUpdateListener(View view, SpringAnimations.SpringConfig springConfig, float f, boolean z, BaseAlertView alertView, View view1) {
        animatedView = view;
        alertBody = view1;
    }

    @Override
    public final void a(b.l.a.b_2<b.l.a.b_2<?>> animation, float f, float f1) {}
}
