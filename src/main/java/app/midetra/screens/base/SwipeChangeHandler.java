/*
 * Handles a screen change for swipe navigation. When both views exist, performChange attaches the
 * incoming view with a tinted overlay and computes start and end offsets from the display width
 * and the direction. It then sets the starting overlay alpha and view offset and stores a new
 * EventHandler. When either view is missing, it swaps the views directly and reports completion at
 * once. The event handler and listener are mutable fields exposed through getters and setters.
 */
package app.midetra.screens.base;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import app.midetra.R;

import com.bluelinelabs.conductor.ControllerChangeHandler;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Keep
public final class SwipeChangeHandler extends ControllerChangeHandler {
    private static final long CHANGE_ANIMATION_DURATION = 300L;
    private static final float MIN_SCREEN_PART_TO_CHANGE = 0.25F;
    private static final float TRANSLATE_DISTANCE_RATIO = 0.25F;
    public static final Companion Companion = new Companion( null);
    /**
     * Fixed at construction. It decides the stacking order of the inserted views and the sign of
     * every offset.
     */
    private final boolean isLeftToRight;
    @Nullable
    private EventListener eventListener;
    @Nullable
    private EventHandler eventHandler;

    public SwipeChangeHandler(boolean isLeftToRight) {
        this.isLeftToRight = isLeftToRight;
    }

    public SwipeChangeHandler() {
        // Mask 1 replaces the argument with true, so the no-argument handler is left-to-right.
        this(false, 1, null);
    }
    /**
     * Default-argument bridge: bit 1 of mask replaces leftToRight with true. The marker is
     * ignored.
     */
    public SwipeChangeHandler(boolean leftToRight, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? true : leftToRight);
    }

    @Override
    public boolean isReusable() {
        // Returning true tells Conductor that the same handler object may run more than one
        // change.
        return true;
    }

    private final void onChangeCompleted(ViewGroup container, View viewToUndoChanges,
            ControllerChangeHandler.ControllerChangeCompletedListener changeListener) {
        container.removeView(viewToUndoChanges);
        changeListener.onChangeCompleted();
        eventHandler = null;
    }

    @Nullable
    public final EventHandler getEventHandler() {
        return eventHandler;
    }

    public final void setEventHandler(@Nullable EventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    @Nullable
    public final SwipeChangeHandler.EventListener getEventListener() {
        return eventListener;
    }

    public final void setEventListener(@Nullable SwipeChangeHandler.EventListener eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public void performChange(@NotNull ViewGroup container, @Nullable View from, @Nullable View to, boolean isPush,
            @NotNull ControllerChangeHandler.ControllerChangeCompletedListener changeListener) {
        // The swipe animation runs only when both views are present; otherwise the views are swapped directly.
        if (from != null && to != null) {
            // 1.Create overlay for animation
            final View overlay = new View(to.getContext());
            overlay.setLayoutParams(
                    (ViewGroup.LayoutParams)(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT)));
            overlay.setBackgroundResource(R.color.dark50);
            // Views are inserted only when to is detached. Left-to-right inserts at index 0 twice,
            // which gives the order to, overlay, from, so to starts beneath the other views.
            // Otherwise both are appended, which gives from, overlay, to.
            if (to.getParent() == null) {
                if (isLeftToRight) {
                    container.addView(overlay, 0);
                    container.addView(to, 0);
                } else {
                    container.addView(overlay);
                    container.addView(to);
                }
            }

            // 2.Calculate pixel and screen parts translation values
            Context context = to.getContext();
            Resources resources = context.getResources();
            // All offsets are based on the display width, not the container width.
            float screenWidth = (float) resources.getDisplayMetrics().widthPixels;
            // For a 1080 px display, left-to-right gives a start of 1080 and an end of -270. The
            // other direction gives a start of -270 and an end of 1080. The 0.25 factor is the
            // share of the width by which the lower screen is shifted.
            float translationPxStart = isLeftToRight ? screenWidth : (float) (-1) * screenWidth * 0.25f;
            float translationPxEnd = isLeftToRight ? (float) (-1) * screenWidth * 0.25f : screenWidth;
            // The same positions as fractions of the width: 1.0 to 0.25 for left-to-right, 0.25 to
            // 1.0 otherwise.
            float translationPartStart = isLeftToRight ? 1.0f : 0.25f;
            float translationPartEnd = isLeftToRight ? 0.25f : 1.0f;
            float alphaStart = isLeftToRight ? 1.0f : 0.0f;
            float alphaEnd = isLeftToRight ? 0.0f : 1.0f;

            // 3.Re-set overlay alpha and to translation to avoid a blink at the beginning of the animation
            overlay.setAlpha(alphaStart);
            // The to view is placed at the end offset. For a 1080 px display, it rests 270 px left
            // of its place when left-to-right, and fully off the right edge in the other
            // direction.
            to.setTranslationX(translationPxEnd);

            // 4.Set event handler to catch user swipe events during the change animation
            this.eventHandler = (EventHandler)(new EventHandler() {
            });
        } else {
            // Without both views no animation is possible. The from view is removed, to is
            // attached if needed, and the change completes immediately.
            if (from != null) {
                container.removeView(from);
            }
            // addView fails for a view that already has a parent, so an attached to view is left
            // where it is.
            if (to != null && to.getParent() == null) {
                container.addView(to);
            }
            changeListener.onChangeCompleted();
        }
    }

    /**
     * Holds no members.
     */
    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Neither this interface nor EventListener declares any methods.
     */
    public interface EventHandler {
    }

    public interface EventListener {
    }
}
