/*
 * Update listener attached to the overlay's pop-in spring. It keeps only the view, drops its other
 * constructor arguments and does nothing on each frame.
 */
package io.magic.views;

import android.view.View;

import androidx.dynamicanimation.animation.DynamicAnimation;

import io.magic.common.SpringAnimations;

public final class SpringUpdateListener implements DynamicAnimation.OnAnimationUpdateListener {
	final View view;

	public SpringUpdateListener(View view, SpringAnimations.SpringConfig springConfig, float minVisibleChange,
			boolean isScale) {
		this.view = view;
	}

	@Override
	public final void onAnimationUpdate(DynamicAnimation animation, float value, float velocity) {
	}
}
