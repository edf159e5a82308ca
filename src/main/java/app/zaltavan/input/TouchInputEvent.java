/*
 * Immutable touch event with a position, a pointer value and an action, compared by value. The
 * pointer has no getter and appears only in equality, hashing and the string form.
 */
package app.zaltavan.input;

public final class TouchInputEvent {
    private final float x;
    private final float y;
    private final int pointer;
    private final int action;

    public TouchInputEvent(float x, float y, int pointer, int action) {
        this.x = x;
        this.y = y;
        this.pointer = pointer;
        this.action = action;
    }

    public final int getAction() {
        return this.action;
    }

    public final float getX() {
        return this.x;
    }

    public final float getY() {
        return this.y;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof TouchInputEvent) {
                TouchInputEvent other = (TouchInputEvent) o;
                // Coordinates are compared with Float.compare, so an event with NaN coordinates
                // still equals a copy of itself.
                if (Float.compare(this.x, other.x) == 0 && Float.compare(this.y, other.y) == 0
                        && this.pointer == other.pointer && this.action == other.action) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds x, y, pointer and action in that order with multiplier 31, so swapping x and y
        // usually changes the hash.
        return ((Float.hashCode(this.x) * 31 + Float.hashCode(this.y)) * 31 + Integer.hashCode(this.pointer)) * 31
                + Integer.hashCode(this.action);
    }

    @Override
    public String toString() {
        return "TouchEvent(x=" + this.x + ", y=" + this.y + ", pointer=" + this.pointer + ", action=" + this.action + ")";
    }
}
