package app.midetra.util;

import android.view.View;

import io.magic.common.SpringAnimations;

public final class AnimationEndListener implements b.l.a.b_2.k {
    final b.l.a.e_2 controller;
    final View view;

    @Override
    public final void a(b.l.a.b_2<b.l.a.b_2<?>> animation, boolean state, float value, float velocity) {
    }

    /**
     * Keeps the animation and its view; the spring config, padding and background flag are not
     * stored.
     */
    public AnimationEndListener(b.l.a.e_2 viewPropertyAnimatorValue, View view, SpringAnimations.SpringConfig springConfig, float innerPadding, boolean background) {
        controller = viewPropertyAnimatorValue;
        this.view = view;
    }
}
