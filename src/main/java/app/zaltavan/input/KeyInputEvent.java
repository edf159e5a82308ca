/*
 * Immutable key event holding a key code and an action, compared by value.
 */
package app.zaltavan.input;

public final class KeyInputEvent {
    private final int keyCode;
    private final int action;

    public KeyInputEvent(int keyCode, int action) {
        this.keyCode = keyCode;
        this.action = action;
    }

    public final int getKeyCode() {
        return this.keyCode;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof KeyInputEvent) {
                KeyInputEvent other = (KeyInputEvent) o;
                // Two events are equal only when both the key code and the action match.
                if (this.keyCode == other.keyCode && this.action == other.action) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Integer.hashCode returns the value itself, so keyCode 4 with action 1 hashes to 4 * 31 +
        // 1 = 125.
        return Integer.hashCode(this.keyCode) * 31 + Integer.hashCode(this.action);
    }

    @Override
    public String toString() {
        return "KeyEvent(keyCode=" + this.keyCode + ", action=" + this.action + ")";
    }
}
