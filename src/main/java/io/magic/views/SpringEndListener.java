/*
 * End listener attached to the overlay's pop-in spring. It keeps the animation and the view but
 * drops the config, the minimum change and the scale flag. Its callback does nothing when the
 * spring ends or is canceled.
 */
package io.magic.views;

import android.view.View;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;

import io.magic.common.SpringAnimations;

public final class SpringEndListener implements DynamicAnimation.OnAnimationEndListener {
	final SpringAnimation springAnimation;
	final View view;

	public SpringEndListener(SpringAnimation springAnimation, View view, SpringAnimations.SpringConfig springConfig,
			float minVisibleChange, boolean isScale) {
		this.springAnimation = springAnimation;
		this.view = view;
	}

	@Override
	public final void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
	}
}
