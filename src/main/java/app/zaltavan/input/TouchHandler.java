/*
 * Takes Android key and touch callbacks from one attached view and passes them to a list of input
 * processors as platform-neutral key, touch and scale events. Each touch goes first to a gesture
 * detector, then to a scale detector, then to a long-press detector. Gesture callbacks send tagged
 * touch events, and raw touches go out only when no gesture handled them and no scale is running.
 * The scaleInProgress flag is shared between the scale callbacks and onTouch. Every processor sees
 * every key event, but the view is told a key was consumed only when its code is in
 * consumedKeyCodes.
 */
package app.zaltavan.input;

import android.annotation.SuppressLint;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.midetra.util.LongPressDetector;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TouchHandler implements
        View.OnKeyListener,
        View.OnTouchListener,
        GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener,
        ScaleGestureDetector.OnScaleGestureListener,
        LongPressDetector.LongPressListener {

    public static final Companion Companion = new Companion(null);

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private final LongPressDetector pressDetector;

    /**
     * The view that currently holds this handler as its key and touch listener. attachView
     * replaces it.
     */
    private View view;
    /**
     * Makes the first touch request focus once, so that key events start reaching the view.
     */
    private boolean needsFocus;
    /**
     * Processors are called in the order they were added. Adding the same processor twice makes it
     * receive each event twice.
     */
    private List<InputEventListener> processors;
    private final Set<Integer> consumedKeyCodes;
    /**
     * True from onScaleBegin until onScaleEnd. While it is set, raw touches are kept back from the
     * processors.
     */
    private boolean scaleInProgress;

    public TouchHandler(View view) {
        this.view = view;
        processors = new ArrayList<>();
        this.needsFocus = true;

        consumedKeyCodes = new LinkedHashSet<>();
        // this.view already equals view here, so attachView clears the listeners on this view and
        // sets them again.
        attachView(view);

        GestureDetector gestureDetector = new GestureDetector(view.getContext(), this);
        gestureDetector.setOnDoubleTapListener(this);
        this.gestureDetector = gestureDetector;

        ScaleGestureDetector scaleDetector = new ScaleGestureDetector(view.getContext(), this);
        scaleDetector.setQuickScaleEnabled(true);
        this.scaleDetector = scaleDetector;

        // Long presses arrive through onLongPressDetected rather than the gesture detector's own
        // onLongPress, which does nothing.
        this.pressDetector = new LongPressDetector(view.getContext(), this::onLongPressDetected, 700L);
    }

    /**
     * Picks the event type in this order. last yields 2. A time delta of 0 yields 0. Any other
     * case requires the detector to be in progress and yields 1.
     */
    private ScaleInputEvent toScaleEvent(ScaleGestureDetector scaleGestureDetector, boolean last) {
        // 0 = gesture start, 1 = in progress, 2 = gesture end
        int type;
        if (last) {
            type = 2;
        } else {
            long timeDelta = scaleGestureDetector.getTimeDelta();
            if (timeDelta == 0L) {
                type = 0;
            } else {
                if (!scaleGestureDetector.isInProgress()) {
                    // Throws when the time delta is nonzero and the detector reports it is not in
                    // progress, so neither the first nor the middle type applies.
                    throw new UnsupportedOperationException("reached exhaustive branch of if statement in " + scaleGestureDetector.getClass());
                }
                type = 1;
            }
        }

        return new ScaleInputEvent(
                scaleGestureDetector.getScaleFactor(),
                scaleGestureDetector.getFocusX(),
                scaleGestureDetector.getFocusY(),
                scaleGestureDetector.getCurrentSpan(),
                type
        );
    }

    private void emitTouch(MotionEvent motionEvent) {
        // Passing a null action makes toTouchEvent take the type from the MotionEvent's own
        // action.
        dispatch(Companion.toTouchEvent(motionEvent, null));
    }

    /**
     * The loop body is empty; the update clause calls each processor. The ArrayList iterator fails
     * if the list changes during the loop, so addProcessor and clearProcessors must not be called
     * from inside a processor callback.
     */
    private void dispatch(TouchInputEvent event) {
        Iterator<InputEventListener> iterator;
        for (iterator = this.processors.iterator(); iterator.hasNext(); iterator.next().onTouchEvent(event)) {
        }
    }

    /**
     * ACTION_DOWN maps to 0 and ACTION_UP to 1. Any other action, such as ACTION_MULTIPLE, maps to
     * -1.
     */
    private KeyInputEvent toKeyEvent(KeyEvent keyEvent) {
        int type;
        switch (keyEvent.getAction()) {
            case KeyEvent.ACTION_UP:
                type = 1;
                break;
            case KeyEvent.ACTION_DOWN:
                type = 0;
                break;
            default:
                type = -1;
        }
        return new KeyInputEvent(keyEvent.getKeyCode(), type);
    }

    public void onLongPressDetected(MotionEvent motionEvent) {
        if (motionEvent != null) {
            dispatch(Companion.toTouchEvent(motionEvent, 6));
        }
    }

    public final void clearProcessors() {
        processors.clear();
    }

    public final void addProcessor(InputEventListener inputEventListener) {
        this.processors.add(inputEventListener);
    }

    /**
     * The set ignores duplicates, so calling this with true twice still needs only one call with
     * false to release the back key.
     */
    public final void setBackKeyConsumed(boolean value) {
        Integer keyCode = KeyEvent.KEYCODE_BACK;
        if (value) {
            consumedKeyCodes.add(keyCode);
        } else {
            consumedKeyCodes.remove(keyCode);
        }
    }

    /**
     * Listeners on the old view are cleared before they are set on the new one, so only one view
     * feeds this handler at a time. Requesting focus lets key events reach the new view.
     */
    public final void attachView(View touchHandlerView) {
        this.view.setOnKeyListener(null);
        this.view.setOnTouchListener(null);
        touchHandlerView.setOnKeyListener(this);
        touchHandlerView.setOnTouchListener(this);
        touchHandlerView.setFocusable(true);
        touchHandlerView.setFocusableInTouchMode(true);
        touchHandlerView.requestFocus();
        this.view = touchHandlerView;
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        if (motionEvent != null) {
            dispatch(Companion.toTouchEvent(motionEvent, 5));
        }

        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent motionEvent) {
        return false;
    }

    /**
     * Returning true makes the gesture detector report a down event as handled. onTouch then skips
     * its raw emit, so each down reaches the processors exactly once.
     */
    @Override
    public boolean onDown(MotionEvent motionEvent) {
        if (motionEvent != null) {
            emitTouch(motionEvent);
        }

        return true;
    }

    /**
     * Every processor gets the converted key event, even for codes that are not consumed. The
     * return value depends only on whether the key code is in consumedKeyCodes.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
        for (InputEventListener processor : this.processors) {
            if (keyEvent != null) {
                processor.onKeyEvent(toKeyEvent(keyEvent));
            }
        }
        boolean consumed;
        if (keyEvent != null) {
            int eventKeyCode = keyEvent.getKeyCode();
            consumed = this.consumedKeyCodes.contains(eventKeyCode);
        } else {
            consumed = false;
        }

        return consumed;
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        Iterator<InputEventListener> iterator;
        for (iterator = this.processors.iterator(); iterator.hasNext(); iterator.next().onScaleEvent(toScaleEvent(scaleGestureDetector, false))) {
        }

        return true;
    }

    /**
     * The event is sent before the flag is set. Its type is 0 or 1 depending on the detector's
     * time delta.
     */
    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        Iterator<InputEventListener> iterator;
        for (iterator = this.processors.iterator(); iterator.hasNext(); iterator.next().onScaleEvent(this.toScaleEvent(scaleGestureDetector, false))) {
        }

        this.scaleInProgress = true;
        return true;
    }

    /**
     * Sends a type 2 event, then clears the flag so that raw touches flow again.
     */
    @Override
    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
        Iterator<InputEventListener> iterator;
        for (iterator = this.processors.iterator(); iterator.hasNext(); iterator.next().onScaleEvent(this.toScaleEvent(scaleGestureDetector, true))) {
        }

        this.scaleInProgress = false;
    }

    /**
     * Type 4 marks a single tap that the gesture detector has confirmed.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        if (motionEvent != null) {
            dispatch(Companion.toTouchEvent(motionEvent, 4));
        }

        return true;
    }

    @Override
    public boolean onSingleTapUp(final MotionEvent motionEvent) {
        if (motionEvent != null) {
            this.emitTouch(motionEvent);
        }

        return true;
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouch(final View view, MotionEvent event) {
        if (this.needsFocus && view != null) {
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            this.needsFocus = false;
        }

        // Only the gesture detector's result decides whether the raw event is sent. The scale
        // detector's state is seen through scaleInProgress.
        boolean handled = this.gestureDetector.onTouchEvent(event);
        this.scaleDetector.onTouchEvent(event);
        this.pressDetector.onTouchEvent(event);
        // Raw touches are forwarded only when no gesture claimed them and no scale is running
        if (!handled && !this.scaleInProgress && event != null) {
            this.emitTouch(event);
        }

        // Always returns true so that the view keeps delivering the rest of the touch sequence.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
    }

    /**
     * Returning false leaves move events unhandled, so they reach the processors as raw type 2
     * touches unless a scale is running.
     */
    @Override
    public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }

    public static final class Companion {

        /**
         * An explicit action wins. Otherwise the masked action maps to 0 for down, 1 for up, 2 for
         * move, 3 for cancel and -1 for any other. For a second finger going down, action 0x0105
         * masks to 5, which gives type 0 and pointer index 1. getX and getY read the first
         * pointer, so the coordinates are pointer 0's even when the index is 1.
         */
        public final TouchInputEvent toTouchEvent(MotionEvent event, Integer action) {
            int type;
            if (action != null) {
                type = action;
            } else {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN:
                        type = 0;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_POINTER_UP:
                        type = 1;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        type = 2;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        type = 3;
                        break;
                    default:
                        type = -1;
                }
            }

            // Bits 8-15 of the action carry the pointer index
            return new TouchInputEvent(
                    event.getX(),
                    event.getY(),
                    (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                    type
            );
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
