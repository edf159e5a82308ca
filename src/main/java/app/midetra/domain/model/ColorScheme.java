/*
 * Immutable pair of integer colors, one for titles and one for body text, compared and hashed on
 * both values; unlike most classes here it does not extend DomainModel.
 */
package app.midetra.domain.model;

public final class ColorScheme {

    private final int titleColor;
    private final int bodyColor;

    public ColorScheme(int titleColor, int bodyColor) {
        this.titleColor = titleColor;
        this.bodyColor = bodyColor;
    }

    public final int getTitleColor() {
        return this.titleColor;
    }

    public final int getBodyColor() {
        return this.bodyColor;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ColorScheme) {
                ColorScheme that = (ColorScheme) other;
                return this.titleColor == that.titleColor && this.bodyColor == that.bodyColor;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Integer.hashCode returns the value itself, so titleColor 1 and bodyColor 2 give 1*31+2 =
        // 33, while swapping them gives 2*31+1 = 63, so order matters.
        return Integer.hashCode(this.titleColor) * 31 + Integer.hashCode(this.bodyColor);
    }

    @Override
    public String toString() {
        return "ColorScheme(titleColor=" + this.titleColor + ", bodyColor=" + this.bodyColor + ")";
    }
}
