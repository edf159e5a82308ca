package app.midetra.view;

import android.view.View;

import io.magic.common.SpringAnimations;

/**
 * When BaseAlertView's show animation ends, this tells the alert which body was shown.
 */
public final class AlertBodyEndListener implements b.l.a.b_2.k {
    final b.l.a.e_2 springAnimation;
    final View animatedView;
    final BaseAlertView alertView;
    final View alertBody;

    @Override
    public final void a(b.l.a.b_2<b.l.a.b_2<?>> animation, boolean z, float f, float f1) {
        // This hook runs once the show animation has ended.
        alertView.onAlertBodyShown(alertBody);
    }

    public AlertBodyEndListener(b.l.a.e_2 animation, View view, SpringAnimations.SpringConfig springConfig, float f, boolean z, BaseAlertView baseAlertView, View view1) {
        springAnimation = animation;
        animatedView = view;
        alertView = baseAlertView;
        alertBody = view1;
    }
}
