/*
 * Immutable scale gesture event compared on all five fields. Only the action and the scale factor
 * have getters; the focus point and span appear only in equality, hashing and the string form.
 */
package app.zaltavan.input;

public final class ScaleInputEvent {
    private final float scaleFactor;
    private final float focusX;
    private final float focusY;
    private final float currentSpan;
    private final int action;

    public ScaleInputEvent(float scaleFactor, float focusX, float focusY, float currentSpan, int action) {
        this.scaleFactor = scaleFactor;
        this.focusX = focusX;
        this.focusY = focusY;
        this.currentSpan = currentSpan;
        this.action = action;
    }

    public final int getAction() {
        return this.action;
    }

    public final float getScaleFactor() {
        return this.scaleFactor;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof ScaleInputEvent) {
                ScaleInputEvent other = (ScaleInputEvent) o;
                // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0. This
                // matches Float.hashCode, so events that are equal always hash alike.
                if (Float.compare(this.scaleFactor, other.scaleFactor) == 0 && Float.compare(this.focusX, other.focusX) == 0
                        && Float.compare(this.focusY, other.focusY) == 0
                        && Float.compare(this.currentSpan, other.currentSpan) == 0 && this.action == other.action) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Each field is folded in as hash * 31 + next, starting with the scale factor and ending
        // with the action.
        return (((Float.hashCode(this.scaleFactor) * 31 + Float.hashCode(this.focusX)) * 31 + Float.hashCode(this.focusY)) * 31
                + Float.hashCode(this.currentSpan)) * 31 + Integer.hashCode(this.action);
    }

    @Override
    public String toString() {
        return "ScaleEvent(scaleFactor=" + this.scaleFactor + ", focusX=" + this.focusX + ", focusY=" + this.focusY
                + ", currentSpan=" + this.currentSpan + ", action=" + this.action + ")";
    }
}
