/*
 * Serves as the end callback for the scale spring on an alert body. When the spring stops, it
 * tells the owning BaseAlertView that the body is shown, through onAlertBodyShown. showAlertBody
 * creates it alongside the spring and the views.
 */
package app.midetra.view;

import android.view.View;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;

import io.magic.common.SpringAnimations;

public final class AlertBodyEndListener implements DynamicAnimation.OnAnimationEndListener {
    final SpringAnimation springAnimation;
    final View animatedView;
    final BaseAlertView alertView;
    final View alertBody;

    @Override
    public final void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
        alertView.onAlertBodyShown(alertBody);
    }

    public AlertBodyEndListener(SpringAnimation animation, View view, SpringAnimations.SpringConfig springConfig, float f, boolean z, BaseAlertView baseAlertView, View body) {
        springAnimation = animation;
        animatedView = view;
        alertView = baseAlertView;
        alertBody = body;
    }
}
