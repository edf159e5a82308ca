/*
 * Drives pinch-to-zoom on one view: a ScaleGestureDetector scales the view live while the fingers
 * move, and on release one spring animates the scale back to 1. The spring's update listener
 * writes each value to both scale axes, and its end listener reports the settled scale. The
 * gesture listener signals pinch start, and all three reach the controller's view, spring and
 * listener through the static accessors. A new pinch is refused while the spring runs, so gesture
 * and spring never write the scale at the same time.
 */
package app.midetra.media_preview.scale;

import android.util.Log;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.dynamicanimation.animation.FloatValueHolder;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import io.magic.common.SpringAnimations;

public final class PinchZoomController {
    private final View view;
    private final ScaleStateListener listener;
    private final SpringAnimation spring;
    private final ScaleGestureDetector gestureDetector;

    public PinchZoomController(final View view, final ScaleStateListener scaleStateListener) {
        super();
        this.view = view;
        this.listener = scaleStateListener;
        final SpringAnimations.SpringConfig config = new SpringAnimations.SpringConfig.StiffSpringConfig();
        // The spring animates a free-standing value that starts at 1, not a view property;
        // ZoomUpdateListener copies that value onto the view.
        SpringAnimation springAnimation = new SpringAnimation(new FloatValueHolder(1.0F));
        springAnimation.addUpdateListener(new ZoomUpdateListener(this));
        springAnimation.addEndListener(new ZoomEndListener(this));
        SpringForce springForce = new SpringForce();
        springForce.setDampingRatio(config.getDampingRatio());
        springForce.setStiffness(config.getStiffness());
        springAnimation.setSpring(springForce);
        // Scale changes below 0.002 count as invisible, and this sets how closely the spring must
        // settle before it ends.
        springAnimation.setMinimumVisibleChange(0.002F);
        this.spring = springAnimation;
        this.gestureDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            // Finger span when the pinch began; every scale is measured against it rather than
            // against the previous event.
            private float initialSpan;

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                try {
                    View scaledView = PinchZoomController.getView(PinchZoomController.this);
                    // Example: fingers that start 200 px apart and are now 300 px apart give 1.5,
                    // and at 100 px apart give 0.5. Returning true resets the detector's own
                    // incremental factor, which this code does not read.
                    float newScale = detector.getCurrentSpan() / this.initialSpan;
                    scaledView.setScaleX(newScale);
                    scaledView.setScaleY(newScale);
                } catch (Exception e) {
                    Log.e("happy", "safe call caught exception");

                    e.printStackTrace();
                }

                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Pinching starts only while no spring runs and the view is not dragged.
                boolean shouldStart = !PinchZoomController.getSpring(PinchZoomController.this).isRunning() && PinchZoomController.getView(PinchZoomController.this).getTranslationY() == 0.0F;
                if (shouldStart) {
                    // Pivoting at the fingers' focus point makes the view grow and shrink around
                    // where the pinch started, and the spring later scales around the same pivot.
                    this.initialSpan = detector.getCurrentSpan();
                    View targetView = PinchZoomController.getView(PinchZoomController.this);
                    targetView.setPivotX(detector.getFocusX());
                    targetView.setPivotY(detector.getFocusY());
                    PinchZoomController.getListener(PinchZoomController.this).onPinchStart();
                }

                // Returning false makes the detector ignore this gesture, so onScale and
                // onScaleEnd do not run for it.
                return shouldStart;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                View view = PinchZoomController.getView(PinchZoomController.this);
                // Springs the view back to its original scale.
                if ((double)view.getScaleX() != 1) {
                    // Starting from the view's current scale avoids a jump when the spring takes
                    // over.
                    PinchZoomController.getSpring(PinchZoomController.this).setStartValue(view.getScaleX());
                    PinchZoomController.getSpring(PinchZoomController.this).animateToFinalPosition(1.0F);
                } else {
                    // Already at the original scale: a spring from 1 to 1 ends on its first frame,
                    // so the end listener still reports the settled scale.
                    PinchZoomController.getSpring(PinchZoomController.this).setStartValue(1.0F);
                    PinchZoomController.getSpring(PinchZoomController.this).animateToFinalPosition(1.0F);
                }
            }
        });
    }

    /**
     * Static accessors let the anonymous gesture listener and the separate zoom listeners read the
     * private fields.
     */
    public static final SpringAnimation getSpring(PinchZoomController controller) {
        return controller.spring;
    }

    public static final ScaleStateListener getListener(PinchZoomController controller) {
        return controller.listener;
    }

    public static final View getView(PinchZoomController controller) {
        return controller.view;
    }

    /**
     * The owning view must forward its touch events to this detector's onTouchEvent; the
     * controller installs no touch listener of its own.
     */
    public final ScaleGestureDetector getGestureDetector() {
        return this.gestureDetector;
    }
}
