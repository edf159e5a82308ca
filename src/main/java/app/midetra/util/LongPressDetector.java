/*
 * Detects a long press from a stream of touch events. A DOWN event copies the event and posts the
 * listener call on the main looper after delayMillis. Movement beyond the system touch slop, UP,
 * CANCEL or a second pointer removes the pending post, so the listener fires only if none of these
 * arrive in time.
 */
package app.midetra.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;

/**
 * Позволяет определить длинное нажатие после события DOWN.
 */
public final class LongPressDetector {
    public interface LongPressListener {
        void onLongPress(@Nullable MotionEvent event);
    }

    private final LongPressListener listener;
    private final long delayMillis;
    private final int touchSlop;
    private final Handler handler;

    /**
     * A copy taken with MotionEvent.obtain on DOWN. It is the reference point for slop checks and
     * the event handed to the listener.
     */
    private MotionEvent lastEvent;

    /**
     * Ctor
     * @param context контекст
     * @param listener длинное нажатие
     * @param delayMillis в миллисекундах
     */
    public LongPressDetector(Context context, LongPressListener listener, long delayMillis) {
        this.listener = listener;
        this.delayMillis = delayMillis;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        this.touchSlop = configuration.getScaledTouchSlop();
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Removes everything posted through this detector's own Handler, which is only the pending
     * long-press runnable.
     */
    private final void cancelPending() {
        handler.removeCallbacksAndMessages(null);
    }

    private final void schedulePress() {
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                LongPressDetector.this.listener.onLongPress(LongPressDetector.this.lastEvent);
            }
        }, delayMillis);
    }

    /**
     * Обрабатывает событие касания.
     *
     * @param event событие
     */
    public final void onTouchEvent(@Nullable MotionEvent event) {
        Integer action = event != null ? event.getActionMasked() : null;
        // 0 is ACTION_DOWN; the position is saved before scheduling because the runnable reads
        // lastEvent later.
        if (action != null && action == 0) {
            lastEvent = MotionEvent.obtain(event);
            schedulePress();
        } else {
            // 2 is ACTION_MOVE. With touchSlop 8, a move of 10 px on either axis from the DOWN
            // point cancels the press, while 5 px does not.
            if (action != null && action == 2) {
                MotionEvent lastEvent = this.lastEvent;
                if (lastEvent != null) {
                    float diffX = Math.abs(lastEvent.getX() - event.getX());
                    float diffY = Math.abs(lastEvent.getY() - event.getY());
                    if (diffX > (float) touchSlop || diffY > (float) touchSlop) {
                        cancelPending();
                    }
                }
            } else {
                // 3, 1 and 5 are ACTION_CANCEL, ACTION_UP and ACTION_POINTER_DOWN; each ends the
                // long-press candidate.
                if (action != null && action == 3 || action != null && action == 1 || action != null && action == 5) {
                    cancelPending();
                }
            }
        }
    }

}
