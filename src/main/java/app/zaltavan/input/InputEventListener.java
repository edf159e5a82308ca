/*
 * Receives touch, scale and key input events, one method per kind.
 */
package app.zaltavan.input;

public interface InputEventListener {
    void onTouchEvent(TouchInputEvent event);

    void onScaleEvent(ScaleInputEvent event);

    void onKeyEvent(KeyInputEvent event);
}
