/*
 * Configures the screen change into and out of the media preview. Each name in the list is
 * registered as a shared element, the incoming view fades in on entry, and the outgoing view fades
 * in both directions. Shared views animate their bounds, clip bounds and image matrix together on
 * one eased curve. Two listeners on that shared transition connect it to the surrounding screen:
 * when leaving, the optional callback runs as the transition starts, and when entering, the
 * outgoing view is put back into the container once the transition ends.
 */
package app.midetra.media_preview;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;

import androidx.transition.TransitionSet;
import androidx.transition.ChangeBounds;
import androidx.transition.ChangeClipBounds;
import androidx.transition.ChangeImageTransform;
import androidx.transition.Fade;
import androidx.transition.Transition;

import com.bluelinelabs.conductor.changehandler.androidxtransition.SharedElementTransitionChangeHandler;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MediaSharedElementTransitionChangeHandler extends SharedElementTransitionChangeHandler {

    public static final class Companion {
        private Companion() {
        }
    }

    public static final Companion Companion = new Companion();

    /**
     * Transition names of the views to pair across screens; the no-argument constructor
     * substitutes an empty list, so configureSharedElements then registers nothing.
     */
    private final List<String> sharedElementNames;
    /**
     * Optional callback, run only when a non-entering shared transition starts; null means nothing
     * is called.
     */
    private final Function0<Unit> onComplete;

    // Bit 1 of the mask selects the default names, bit 2 the default callback.
    public MediaSharedElementTransitionChangeHandler(
            List<String> names,
            Function0<Unit> onComplete,
            int defaultsMask,
            DefaultConstructorMarker marker
    ) {
        // Example: mask 3 gives an empty name list and a null callback whatever is passed, mask 2
        // keeps the names and drops the callback, and mask 0 keeps both.
        this((defaultsMask & 1) != 0 ? CollectionsKt.<String>emptyList() : names, (defaultsMask & 2) != 0 ? null : onComplete);
    }

    public MediaSharedElementTransitionChangeHandler(
            List<String> names,
            Function0<Unit> onComplete
    ) {
        sharedElementNames = names;
        this.onComplete = onComplete;
    }

    /**
     * Same as empty names and no completion callback.
     */
    public MediaSharedElementTransitionChangeHandler() {
        this(null, null, 3, null);
    }

    /**
     * Keeps the given names but sets no completion callback.
     */
    public MediaSharedElementTransitionChangeHandler(List<String> names) {
        this(names, null, 2, null);
    }

    @Override
    public void configureSharedElements(ViewGroup container, View from, View to, boolean isEntering) {
        // Each name is both added as a shared element and passed to waitOnSharedElementNamed, so
        // the base handler waits on that view before running; an empty list adds none.
        for (String sharedElementName : sharedElementNames) {
            addSharedElement(sharedElementName);
            waitOnSharedElementNamed(sharedElementName);
        }
    }

    @Override
    public Transition getEnterTransition(ViewGroup container, View from, View to, boolean isEntering) {
        Fade enterTransition = new Fade();
        // Returns null when not entering, so only an entering change fades the incoming view; the
        // Fade is built either way.
        return !isEntering ? null : enterTransition;
    }

    @Override
    public Transition getExitTransition(ViewGroup container, View from, View to, boolean isRemoving) {
        // The outgoing side fades whether the change is entering or not.
        return new Fade();
    }

    @Override
    public Transition getSharedElementTransition(final ViewGroup container, final View from, final View to, final boolean isEntering) {
        TransitionSet set = new TransitionSet();
        set.addTransition(new ChangeBounds());
        set.addTransition(new ChangeClipBounds());
        set.addTransition(new ChangeImageTransform());
        // The cubic Bézier control points (0.215, 0.61) and (0.35, 1.0) give a steep start and a
        // flat finish, so shared views move fast early and settle gently; setInterpolator returns
        // the same set, so both listeners attach to it.
        Transition sharedElementTransition = set.setInterpolator(new PathInterpolator(0.215F, 0.61F, 0.35F, 1.0F));
        sharedElementTransition.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionCancel(Transition transition) {
            }

            @Override
            public void onTransitionEnd(Transition transition) {
            }

            @Override
            public void onTransitionPause(Transition transition) {
            }

            @Override
            public void onTransitionResume(Transition transition) {
            }

            @Override
            public void onTransitionStart(Transition transition) {
                // Runs at the start rather than the end of a non-entering transition, so the
                // callback comes before the animation plays; entering transitions never call it.
                if (!isEntering) {
                    Function0<Unit> completion = MediaSharedElementTransitionChangeHandler.this.onComplete;
                    if (completion != null) {
                        completion.invoke();
                    }
                }
            }
        });
        sharedElementTransition.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionCancel(Transition transition) {
            }

            @Override
            public void onTransitionEnd(Transition transition) {
                if (isEntering) {
                    // Re-inserts the outgoing view at index 0, behind every other child, once
                    // entering finishes; ViewGroup.addView throws if from still has a parent at
                    // that point.
                    container.addView(from, 0);
                }
            }

            @Override
            public void onTransitionPause(Transition transition) {
            }

            @Override
            public void onTransitionResume(Transition transition) {
            }

            @Override
            public void onTransitionStart(Transition transition) {
            }
        });
        return sharedElementTransition;
    }
}
