package app.midetra.view;

import android.view.View;

import androidx.dynamicanimation.animation.DynamicAnimation;

import io.magic.common.SpringAnimations;

/**
 * Update listener for BaseAlertView's show animation. Its per-frame callback changes nothing.
 */
public final class AlertBodyUpdateListener implements DynamicAnimation.OnAnimationUpdateListener {
    final View animatedView;
    final View alertBody;

    public AlertBodyUpdateListener(View view, SpringAnimations.SpringConfig springConfig, float f, boolean z, BaseAlertView alertView, View view1) {
        animatedView = view;
        alertBody = view1;
    }

    @Override
    public final void onAnimationUpdate(DynamicAnimation animation, float f, float f1) {}
}
