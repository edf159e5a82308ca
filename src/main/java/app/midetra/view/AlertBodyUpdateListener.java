/*
 * showAlertBody attaches this per-frame listener to the body's scale spring. It stores the
 * animated view and the alert body, and its update callback changes neither of them.
 */
package app.midetra.view;

import android.view.View;

import androidx.dynamicanimation.animation.DynamicAnimation;

import io.magic.common.SpringAnimations;

public final class AlertBodyUpdateListener implements DynamicAnimation.OnAnimationUpdateListener {
    final View animatedView;
    final View alertBody;

    public AlertBodyUpdateListener(View view, SpringAnimations.SpringConfig springConfig, float f, boolean z, BaseAlertView alertView, View body) {
        animatedView = view;
        alertBody = body;
    }

    @Override
    public final void onAnimationUpdate(DynamicAnimation animation, float value, float velocity) {}
}
