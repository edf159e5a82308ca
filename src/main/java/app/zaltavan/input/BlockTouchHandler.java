/*
 * Receives the start, cancellation and long press of a block touch.
 */
package app.zaltavan.input;

public interface BlockTouchHandler {
    void cancelBlock();

    void startBlock(float x, float y);

    void onLongPress();
}
