package app.zaltavan.input;

/**
 * Receives input events, one method for each kind.
 */
public interface InputEventListener {
    void onTouchEvent(TouchEvent event);

    void onScaleEvent(ScaleEvent event);

    void onKeyEvent(KeyEvent event);
}
