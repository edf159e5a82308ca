/*
 * Holds a mutable integer rectangle of origin and size, compared by value; RenderInRect passes its
 * fields straight to glViewport, so x and y give the lower-left corner in window pixels.
 */
package app.midetra.avatars.gles;

public final class GlRect {
    private int x;
    private int y;
    private int width;
    private int height;

    public GlRect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * An empty rectangle at the origin; as a viewport it would draw nothing.
     */
    public GlRect() {
        this(0, 0, 0, 0);
    }

    public final int getHeight() {
        return height;
    }

    public final int getWidth() {
        return width;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final void setX(int x) {
        this.x = x;
    }

    public final void setY(int y) {
        this.y = y;
    }

    @Override
    public boolean equals(Object o) {
        // Identity returns true at once; otherwise all four fields must match, and null or any
        // non-GlRect is unequal.
        if (this != o) {
            if (o instanceof GlRect) {
                GlRect other = (GlRect) o;
                if (x == other.x && y == other.y && width == other.width && height == other.height) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds x, y, width, height with multiplier 31; every field is mutable, so changing one
        // while the rect is a hash key loses it.
        return ((Integer.hashCode(x) * 31 + Integer.hashCode(y)) * 31 + Integer.hashCode(width)) * 31 + Integer.hashCode(height);
    }

    @Override
    public String toString() {
        return "GlRect(x=" + x + ", y=" + y + ", width=" + width + ", height=" + height + ")";
    }
}
