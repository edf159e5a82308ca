/*
 * End listener that LongPressTouchListener attaches to its press spring. It keeps the spring and
 * the view but reacts to nothing: onAnimationEnd is empty, and the config, padding and background
 * arguments are not stored.
 */
package app.midetra.util;

import android.view.View;

import io.magic.common.SpringAnimations;

public final class AnimationEndListener implements androidx.dynamicanimation.animation.DynamicAnimation.OnAnimationEndListener {
    final androidx.dynamicanimation.animation.SpringAnimation controller;
    final View view;

    @Override
    public final void onAnimationEnd(androidx.dynamicanimation.animation.DynamicAnimation animation, boolean state, float value, float velocity) {
    }

    public AnimationEndListener(androidx.dynamicanimation.animation.SpringAnimation viewPropertyAnimatorValue, View view, SpringAnimations.SpringConfig springConfig, float innerPadding, boolean background) {
        controller = viewPropertyAnimatorValue;
        this.view = view;
    }
}
