/*
 * Builds the androidx transitions used for shared-element screen changes. Non-shared content fades
 * in on every change and fades out only on push, while shared views animate their bounds, clip and
 * transform together.
 */
package app.midetra.screens.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.transition.ChangeBounds;
import androidx.transition.ChangeClipBounds;
import androidx.transition.ChangeTransform;
import androidx.transition.Fade;
import androidx.transition.Transition;
import androidx.transition.TransitionSet;

import com.bluelinelabs.conductor.changehandler.androidxtransition.SharedElementTransitionChangeHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Переходы для общих элементов
 */
@Keep
public final class SharedElementTransition extends SharedElementTransitionChangeHandler {

    @NotNull
    @Override
    public Transition getEnterTransition(@NotNull ViewGroup container, @Nullable View from, @Nullable View to, boolean isPush) {
        // Creates a new Fade on each call, so no transition state carries over between changes.
        return new Fade();
    }

    @Nullable
    @Override
    public Transition getExitTransition(@NotNull ViewGroup container, @Nullable View from, @Nullable View to, boolean isPush) {
        // A pop returns null, so the outgoing content gets no exit transition.
        return isPush ? new Fade() : null;
    }

    @NotNull
    @Override
    public Transition getSharedElementTransition(@NotNull ViewGroup container, @Nullable View from, @Nullable View to, boolean isPush) {
        // A TransitionSet runs its children together by default, so bounds, clip and transform
        // change at the same time.
        TransitionSet transitionSet = new TransitionSet();
        transitionSet.addTransition(new ChangeBounds());
        transitionSet.addTransition(new ChangeClipBounds());
        transitionSet.addTransition(new ChangeTransform());
        return transitionSet;
    }

    @Override
    public void configureSharedElements(@NotNull ViewGroup container, @Nullable View from, @Nullable View to, boolean isPush) {
        // No shared elements are registered here.
    }

}
