/*
 * Touch listener base that gives a view press feedback and splits gestures into taps and long
 * presses. On down it springs the view toward 90% scale when enabled, schedules onPressTimeout
 * after the system long-press timeout and calls onPressStart. On up or cancel it removes that
 * callback, springs the view back, and chooses onLongPress or onTap from how long the finger was
 * down. Subclasses respond by overriding the four hooks.
 */
package app.midetra.util;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import io.magic.common.SpringAnimations;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class LongPressTouchListener implements View.OnTouchListener {

    /**
     * Controls only the press animation; the timer and every hook still run while disabled.
     */
    private boolean mEnabled = true;

    /**
     * Posted on down and removed on up or cancel, so onPressTimeout fires only while the finger is
     * still down past the timeout.
     */
    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public final void run() {
            onPressTimeout();
        }
    };

    private androidx.dynamicanimation.animation.SpringAnimation pressAnimation;

    // Springs the view down to 90% scale while it is held
    private void startPressAnimation(View view) {
        androidx.dynamicanimation.animation.FloatPropertyCompat<View> property = SpringAnimations.Companion.getScaleXYProperty();
        SpringAnimations.SpringConfig springConfig = new SpringAnimations.SpringConfig.DefaultSpringConfig();
        // Created resting at scale 1 so the move to 0.9 starts from full size; 0.002 is the
        // smallest scale change the spring treats as visible.
        androidx.dynamicanimation.animation.SpringAnimation $this$apply = new androidx.dynamicanimation.animation.SpringAnimation(view, property, 1f);
        $this$apply.addUpdateListener(new AnimationUpdateListener(view, springConfig, 0.002f, false));
        $this$apply.addEndListener(new AnimationEndListener($this$apply, view, springConfig, 0.002f, false));
        androidx.dynamicanimation.animation.SpringForce spring = $this$apply.getSpring();
        spring.setDampingRatio(springConfig.getDampingRatio());
        spring.setStiffness(springConfig.getStiffness());
        $this$apply.setMinimumVisibleChange(0.002f);
        $this$apply.animateToFinalPosition(0.9f);
        pressAnimation = $this$apply;
    }

    public void onPressStart() {
    }

    public void onPressTimeout() {
        throw null;
    }

    public void onLongPress() {
    }

    public void onTap() {
    }

    private boolean isLongPress(MotionEvent event) {
        // Measured from the gesture's own timestamps. For example, with a 400 ms timeout, a
        // release 450 ms after down is a long press, and one at 399 ms is a tap.
        return event.getEventTime() - event.getDownTime() >= ViewConfiguration.getLongPressTimeout();
    }

    // Springs the view back to full size and forgets the animation
    private void cancelPressAnimation() {
        if (pressAnimation != null) {
            pressAnimation.animateToFinalPosition(1f);
            // Clearing the field makes a repeat call do nothing, as does a call when disabled,
            // since no animation was started.
            pressAnimation = null;
        }
    }

    protected final void setEnabled(boolean value) {
        mEnabled = value;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        boolean handled = false;
        // Moves and all other actions fall through and return false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handled = true;
                if (mEnabled) {
                    startPressAnimation(view);
                }
                view.getHandler()
                        .postDelayed(
                                longPressRunnable, ViewConfiguration.getLongPressTimeout());
                onPressStart();
                break;
            case MotionEvent.ACTION_UP:
                handled = true;
                cancelPressAnimation();
                view.getHandler().removeCallbacks(longPressRunnable);
                // Elapsed time decides, not whether onPressTimeout already fired, so a hold past
                // the timeout normally sees onPressTimeout and then onLongPress.
                if (isLongPress(event)) {
                    onLongPress();
                } else {
                    // Only a tap reaches performClick, so click listeners and accessibility see
                    // taps but not long presses or cancels.
                    view.performClick();
                    onTap();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                handled = true;
                view.getHandler().removeCallbacks(longPressRunnable);
                // A cancelled gesture held long enough still counts as a long press, but never as
                // a tap.
                if (isLongPress(event)) {
                    onLongPress();
                }
                cancelPressAnimation();
                break;
        }
        return handled;
    }


    public final static Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
