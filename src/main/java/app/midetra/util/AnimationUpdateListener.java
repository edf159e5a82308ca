/*
 * Update listener that LongPressTouchListener attaches to its press spring; it stores only the
 * view, and onAnimationUpdate is empty, so spring frames trigger no work here.
 */
package app.midetra.util;

import android.view.View;

import io.magic.common.SpringAnimations;

public final class AnimationUpdateListener implements androidx.dynamicanimation.animation.DynamicAnimation.OnAnimationUpdateListener {
    final View view;

    @Override
    public final void onAnimationUpdate(androidx.dynamicanimation.animation.DynamicAnimation valueAnimation, float value, float velocity) {

    }

    public AnimationUpdateListener(View view, SpringAnimations.SpringConfig springConfig, float innerPadding, boolean background) {
        this.view = view;
    }
}
