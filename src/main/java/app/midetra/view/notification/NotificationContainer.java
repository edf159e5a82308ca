/*
 * Shows one notification card at a time, animates it in, lets the user drag, fling or tap it away,
 * and hides it automatically after a delay. show builds a NotificationView, records it with its
 * model as the current pair, and springs it in once it is measured; the spring's end listener then
 * schedules hideRunnable. Touch goes through a GestureDetector whose callbacks move the card, and
 * on release settleGesture chooses between sliding out and springing back. Animation end listeners
 * act only while their view is still current, so a card replaced by a newer show cannot dismiss or
 * reschedule its successor.
 */
package app.midetra.view.notification;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.OneShotPreDrawListener;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import app.midetra.R;
import app.midetra.domain.model2.NotificationModel;

import kotlin.text.StringsKt;

public final class NotificationContainer extends FrameLayout implements GestureDetector.OnGestureListener {

    /**
     * The value matches the integer stored in the orientation attributes, so 0 selects VERTICAL
     * and 1 selects HORIZONTAL.
     */
    public enum Orientation {
        VERTICAL(0),
        HORIZONTAL(1);

        private final int value;

        Orientation(int value) {
            this.value = value;
        }

        public final int getValue() {
            return value;
        }
    }

    /**
     * Kept so each NotificationView built in show receives the same attributes as this container.
     */
    private final AttributeSet attributes;
    private NotificationView currentView;
    private NotificationModel currentNotification;
    /**
     * Milliseconds before auto-hide. Zero or a negative value disables it, because the spring-back
     * end listeners post hideRunnable only when max(delay, 0) is non-zero.
     */
    private long autoHideDelay;
    /**
     * primaryOrientation picks how a card slides in and secondaryOrientation how it slides out on
     * auto-hide; both default to VERTICAL.
     */
    private Orientation primaryOrientation;
    private Orientation secondaryOrientation;

    private final GestureDetector gestureDetector;
    private final ListenerDispatcher dispatcher;
    private final Runnable hideRunnable;

    public NotificationContainer(Context context) {
        this(context, null);
    }

    public NotificationContainer(Context context, AttributeSet attributes) {
        this(context, attributes, 0);
    }

    public NotificationContainer(Context context, AttributeSet attributes, int defStyle) {
        super(context, attributes, defStyle);
        this.attributes = attributes;
        autoHideDelay = 5000;
        primaryOrientation = Orientation.VERTICAL;
        secondaryOrientation = Orientation.VERTICAL;
        gestureDetector = new GestureDetector(context, this);
        dispatcher = new ListenerDispatcher();
        // Hides the current notification once the auto-hide delay has passed
        hideRunnable = () -> {
            // The model is cleared before the slide-out starts, so a gesture arriving during the
            // animation finds no current notification and neither springs back nor reports a
            // second hide.
            NotificationModel notification = currentNotification;
            if (notification != null) {
                currentNotification = null;
                dispatcher.onShow(notification);
            }
            // The exit direction follows secondaryOrientation, and the slide-out's end listener
            // later removes the view through dismissCurrent.
            NotificationView view = currentView;
            if (view != null) {
                switch (secondaryOrientation) {
                    case HORIZONTAL:
                        createSlideOutHorizontal(view).start();
                        break;
                    case VERTICAL:
                        createSlideOutVertical(view).start();
                        break;
                    default:
                        break;
                }
            }
        };

        int[] stylable = R.styleable.NotificationContainer;
        if (attributes != null) {
            TypedArray array = getContext().obtainStyledAttributes(attributes, stylable);
            try {
                // A missing delay falls back to 5000 ms.
                autoHideDelay = array.getInt(R.styleable.NotificationContainer_notification_timeout, 5000);
                // Any value other than 0 or 1 throws, so an out-of-range attribute fails at
                // inflation instead of leaving the orientation unset.
                int primary = array.getInt(R.styleable.NotificationContainer_notification_orientation_primary, 0);
                if (primary == Orientation.VERTICAL.getValue()) {
                    primaryOrientation = Orientation.VERTICAL;
                } else if (primary == Orientation.HORIZONTAL.getValue()) {
                    primaryOrientation = Orientation.HORIZONTAL;
                } else {
                    throw new UnsupportedOperationException("reached exhaustive branch of if statement in "
                            + String.valueOf(array.getClass()));
                }
                int secondary = array.getInt(R.styleable.NotificationContainer_notification_orientation_secondary, 0);
                if (secondary == Orientation.VERTICAL.getValue()) {
                    secondaryOrientation = Orientation.VERTICAL;
                } else if (secondary == Orientation.HORIZONTAL.getValue()) {
                    secondaryOrientation = Orientation.HORIZONTAL;
                } else {
                    throw new UnsupportedOperationException("reached exhaustive branch of if statement in "
                            + String.valueOf(array.getClass()));
                }
            } finally {
                // recycle runs in finally, so the TypedArray is returned even when an orientation
                // value throws.
                array.recycle();
            }
        }
    }

    /**
     * Tests the touch against the current card's hit rectangle in this container's coordinates,
     * which includes its translation. With no card the rectangle stays empty and every touch
     * counts as outside.
     */
    private boolean isTouchInside(MotionEvent event) {
        Rect hitBounds = new Rect();
        ViewGroup view = currentView;
        if (view != null) {
            view.getHitRect(hitBounds);
        }
        return hitBounds.contains((int) event.getX(), (int) event.getY());
    }

    /**
     * Springs a sideways-displaced card back to x = 0 with a soft, slightly bouncy spring. If it
     * ends uncancelled and the card is still current, it restarts the auto-hide timer that onDown
     * removed. With the default 5000 ms delay, the card hides five seconds after settling.
     */
    private SpringAnimation createSpringBackAnimation(View view) {
        SpringAnimation animation = new SpringAnimation(view, DynamicAnimation.TRANSLATION_X, 0f);
        SpringForce spring = animation.getSpring();
        spring.setStiffness(200f);
        spring.setDampingRatio(0.75f);
        animation.addEndListener((anim, canceled, value, velocity) -> {
            boolean autoHide = view == currentView && !canceled && Math.max(autoHideDelay, 0L) != 0L;
            if (autoHide) {
                view.postDelayed(hideRunnable, autoHideDelay);
            }
        });
        return animation;
    }

    /**
     * Slides the card off screen sideways with a stiff, critically damped spring, toward the side
     * it is already displaced. It clears currentNotification as soon as it is created, not when
     * the animation ends, and removes the view only if the card is still current when the spring
     * finishes.
     */
    private SpringAnimation createSlideOutHorizontal(View view) {
        SpringAnimation animation = new SpringAnimation(view, DynamicAnimation.TRANSLATION_X, getHorizontalSlideDistance(view));
        SpringForce spring = animation.getSpring();
        spring.setStiffness(1500f);
        spring.setDampingRatio(1f);
        animation.addEndListener((anim, canceled, value, velocity) -> {
            if (!canceled && view == currentView) {
                dismissCurrent();
            }
        });
        currentNotification = null;
        return animation;
    }

    /**
     * Vertical counterpart of createSpringBackAnimation: it returns the card to y = 0 and
     * reschedules auto-hide under the same conditions.
     */
    private SpringAnimation createSpringBackVertical(View view) {
        SpringAnimation animation = new SpringAnimation(view, DynamicAnimation.TRANSLATION_Y, 0f);
        SpringForce spring = animation.getSpring();
        spring.setStiffness(200f);
        spring.setDampingRatio(0.75f);
        animation.addEndListener((anim, canceled, value, velocity) -> {
            boolean autoHide = view == currentView && !canceled && Math.max(autoHideDelay, 0L) != 0L;
            if (autoHide) {
                view.postDelayed(hideRunnable, autoHideDelay);
            }
        });
        return animation;
    }

    /**
     * Moves the card upward by its full stacked height so it ends just above the container. Like
     * the horizontal slide-out, it clears the model at once and dismisses the card on completion.
     */
    private SpringAnimation createSlideOutVertical(View view) {
        SpringAnimation animation = new SpringAnimation(view, DynamicAnimation.TRANSLATION_Y, -(float) getStackedHeight(view));
        SpringForce spring = animation.getSpring();
        spring.setStiffness(1500f);
        spring.setDampingRatio(1f);
        animation.addEndListener((anim, canceled, value, velocity) -> {
            if (!canceled && view == currentView) {
                dismissCurrent();
            }
        });
        currentNotification = null;
        return animation;
    }

    /**
     * Returns the screen width in pixels, negated when the card is displaced left; zero
     * translation counts as rightward. For a 1080 px wide screen and a translationX of -40, the
     * result is -1080.
     */
    private float getHorizontalSlideDistance(View view) {
        float multiplier = view.getTranslationX() >= 0 ? 1f : -1f;
        return multiplier * view.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Sums the card's measured height, its own top and bottom margins and padding, and this
     * container's top margin, so a card moved up by this amount is fully out of view. Height 200,
     * margins 16 and 16, no padding and no container margin give 232. Margins count only where the
     * layout params are MarginLayoutParams.
     */
    private int getStackedHeight(View view) {
        ViewGroup.LayoutParams viewParams = view.getLayoutParams();
        ViewGroup.MarginLayoutParams viewMargins = viewParams instanceof ViewGroup.MarginLayoutParams
                ? (ViewGroup.MarginLayoutParams) viewParams : null;
        ViewGroup.LayoutParams ownParams = getLayoutParams();
        ViewGroup.MarginLayoutParams ownMargins = ownParams instanceof ViewGroup.MarginLayoutParams
                ? (ViewGroup.MarginLayoutParams) ownParams : null;
        return view.getMeasuredHeight()
                + (viewMargins != null ? viewMargins.topMargin : 0)
                + (viewMargins != null ? viewMargins.bottomMargin : 0)
                + view.getPaddingTop() + view.getPaddingBottom()
                + (ownMargins != null ? ownMargins.topMargin : 0);
    }

    /**
     * Runs on release and checks in this order: a card dragged up past half its height slides out
     * upward, and one dragged sideways past two thirds of its width slides out sideways. Otherwise
     * any remaining offset springs back. With a 900 px wide card, an offset of 650 dismisses it
     * and 500 springs it back. Each branch needs a current model, so nothing restarts during a
     * slide-out.
     */
    private void settleGesture() {
        ViewGroup view = currentView;
        if (view != null) {
            if (view.getTranslationY() < -(view.getMeasuredHeight() / 2f)) {
                NotificationModel notification = currentNotification;
                if (notification != null) {
                    // onHide is reported with byUser false before the slide-out is created,
                    // because creating it clears the model.
                    dispatcher.onHide(notification, false);
                    createSlideOutVertical(view).start();
                }
            } else if (Math.abs(view.getTranslationX()) > view.getMeasuredWidth() * 0.6666667f) {
                NotificationModel notification = currentNotification;
                if (notification != null) {
                    dispatcher.onHide(notification, false);
                    createSlideOutHorizontal(view).start();
                }
            } else if (Math.abs(view.getTranslationX()) > 0) {
                if (currentNotification != null) {
                    createSpringBackAnimation(view).start();
                }
            } else if (Math.abs(view.getTranslationY()) > 0 && currentNotification != null) {
                createSpringBackVertical(view).start();
            }
        }
    }

    /**
     * Removes the card immediately, with no animation, and cancels any pending auto-hide. When
     * nothing is shown, it only clears the fields.
     */
    private void dismissCurrent() {
        removeCallbacks(hideRunnable);
        NotificationView view = currentView;
        if (view != null) {
            removeView(view);
            currentView = null;
        }
        currentNotification = null;
    }

    /**
     * Replaces any shown card at once, without reporting it to listeners, and then builds the new
     * view. A blank image URI counts as no image, so setImage is not called.
     */
    public final void show(NotificationModel notification) {
        dismissCurrent();
        NotificationView view = new NotificationView(getContext(), attributes);
        view.setTitle(notification.getTitle());
        view.setBody(notification.getBody());
        String imageUri = notification.getImageUri();
        if (StringsKt.isBlank(imageUri)) {
            imageUri = null;
        }
        if (imageUri != null) {
            view.setImage(Uri.parse(imageUri));
        }
        currentView = view;
        currentNotification = notification;

        // Slides the new notification in once it has been measured
        OneShotPreDrawListener.add(view, () -> {
            // The pre-draw listener is registered before addView so the offset is applied before
            // the first frame. The card starts one full screen width to the left or one stacked
            // height above and springs back to zero.
            switch (primaryOrientation) {
                case HORIZONTAL:
                    view.setTranslationX(-getHorizontalSlideDistance(view));
                    createSpringBackAnimation(view).start();
                    break;
                case VERTICAL:
                    view.setTranslationY(-(float) getStackedHeight(view));
                    createSpringBackVertical(view).start();
                    break;
                default:
                    break;
            }
        });
        addView(view);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        if (isTouchInside(e)) {
            removeCallbacks(hideRunnable);
            setPressed(true);
            return true;
        }
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (isTouchInside(e1)) {
            if (Math.abs(velocityX) > Math.abs(velocityY) || Math.abs(getTranslationX()) > 0) {
                NotificationModel notification = currentNotification;
                if (notification != null) {
                    dispatcher.onHide(notification, false);
                    NotificationView view = currentView;
                    if (view != null) {
                        createSlideOutHorizontal(view).start();
                    }
                }
                return true;
            } else if (velocityY < 0) {
                NotificationModel notification = currentNotification;
                if (notification != null) {
                    dispatcher.onHide(notification, false);
                    NotificationView view = currentView;
                    if (view != null) {
                        createSlideOutVertical(view).start();
                    }
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        ViewGroup view = currentView;
        if (view != null) {
            if (view.getTranslationY() != 0F) {
                view.setTranslationY(view.getTranslationY() - distanceY);
            } else if (view.getTranslationX() != 0F) {
                view.setTranslationX(view.getTranslationX() - distanceX);
            } else if (Math.abs(distanceX) > Math.abs(distanceY)) {
                view.setTranslationX(view.getTranslationX() - distanceX);
            } else if (Math.abs(distanceY) > Math.abs(distanceX)) {
                view.setTranslationY(view.getTranslationY() - distanceY);
            }
        }
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (isTouchInside(e)) {
            NotificationModel notification = currentNotification;
            if (notification != null) {
                dispatcher.onDismiss(notification);
            }
            performClick();
            dismissCurrent();
            return true;
        } else {
            return false;
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        if (!gestureDetector.onTouchEvent(event)) {
            if (isPressed() && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
                setPressed(false);
                settleGesture();
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Removes the current card without animation only when its id matches, reporting onHide with
     * byUser true. The id of a card no longer shown is ignored.
     */
    public final void dismissById(long id) {
        NotificationModel notification = currentNotification;
        if (notification != null && notification.getId() == id) {
            dispatcher.onHide(notification, true);
            dismissCurrent();
        }
    }

    @Override
    public void onShowPress(MotionEvent e) {}

    @Override
    public void onLongPress(MotionEvent e) {}

    public final void addListener(Listener listener) {
        dispatcher.addListener(listener);
    }

    public interface Listener {
        void onShow(NotificationModel notification);

        void onDismiss(NotificationModel notification);

        void onHide(NotificationModel notification, boolean byUser);
    }
}
