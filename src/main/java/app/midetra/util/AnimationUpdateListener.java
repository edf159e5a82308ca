package app.midetra.util;

import android.view.View;

import io.magic.common.SpringAnimations;

public final class AnimationUpdateListener implements b.l.a.b_2.l {
    final View view;

    @Override
    public final void a(b.l.a.b_2<b.l.a.b_2<?>> valueAnimation, float f, float f1) {

    }

    /**
     * Only the view is kept; the spring config, padding and background flag are accepted but not
     * stored.
     */
    public AnimationUpdateListener(View view, SpringAnimations.SpringConfig springConfig, float innerPadding, boolean background) {
        this.view = view;
    }
}
