/*
 * An immutable value holding a view with its new and previous layout edges. Only the new top and
 * bottom have getters. equals, hashCode and toString all cover the view and all eight edges. Two
 * events are equal only when their views are equal and every old and new edge matches.
 */
package io.magic.common.util;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ViewLayoutChangeEvent {
    private final int bottom;
    private final int left;
    private final int oldBottom;
    private final int oldLeft;
    private final int oldRight;
    private final int oldTop;
    private final int right;
    private final int top;
    private final View view;

    /**
     * After the view, the argument order is new left, top, right, bottom, then the old four, the
     * same order View.OnLayoutChangeListener.onLayoutChange uses.
     */
    public ViewLayoutChangeEvent(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        Intrinsics.checkNotNullParameter(view, "view");
        this.view = view;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.oldLeft = oldLeft;
        this.oldTop = oldTop;
        this.oldRight = oldRight;
        this.oldBottom = oldBottom;
    }

    public final int getBottom() {
        return this.bottom;
    }

    public final int getTop() {
        return this.top;
    }

    @Override
    public boolean equals(Object obj) {
        // The same reference returns true at once. Otherwise any non-event or any single differing
        // field yields false.
        if (this != obj) {
            if (obj instanceof ViewLayoutChangeEvent) {
                ViewLayoutChangeEvent viewLayoutChangeEvent = (ViewLayoutChangeEvent) obj;
                if (Intrinsics.areEqual(this.view, viewLayoutChangeEvent.view)) {
                    if (this.left == viewLayoutChangeEvent.left) {
                        if (this.top == viewLayoutChangeEvent.top) {
                            if (this.right == viewLayoutChangeEvent.right) {
                                if (this.bottom == viewLayoutChangeEvent.bottom) {
                                    if (this.oldLeft == viewLayoutChangeEvent.oldLeft) {
                                        if (this.oldTop == viewLayoutChangeEvent.oldTop) {
                                            if (this.oldRight == viewLayoutChangeEvent.oldRight) {
                                                if (this.oldBottom == viewLayoutChangeEvent.oldBottom) {
                                                    return true;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes with multiplier 31 over the view and then the eight ints in constructor order, so
        // equal events get equal hashes. The constructor rejects a null view, so the view's own
        // hash is always used.
        return ((((((((((((((((this.view != null ? this.view.hashCode() : 0) * 31) + Integer.hashCode(this.left)) * 31) + Integer.hashCode(this.top)) * 31) + Integer.hashCode(this.right)) * 31) + Integer.hashCode(this.bottom)) * 31) + Integer.hashCode(this.oldLeft)) * 31) + Integer.hashCode(this.oldTop)) * 31) + Integer.hashCode(this.oldRight)) * 31) + Integer.hashCode(this.oldBottom);
    }

    @Override
    public String toString() {
        // Lists every field as name=value in constructor order, e.g.
        // ViewLayoutChangeEvent(view=..., left=0, top=10, ..., oldBottom=40).
        StringBuilder sb = new StringBuilder();
        sb.append("ViewLayoutChangeEvent(");
        sb.append("view=");
        sb.append(this.view);
        sb.append(", ");
        sb.append("left=");
        sb.append(this.left);
        sb.append(", ");
        sb.append("top=");
        sb.append(this.top);
        sb.append(", ");
        sb.append("right=");
        sb.append(this.right);
        sb.append(", ");
        sb.append("bottom=");
        sb.append(this.bottom);
        sb.append(", ");
        sb.append("oldLeft=");
        sb.append(this.oldLeft);
        sb.append(", ");
        sb.append("oldTop=");
        sb.append(this.oldTop);
        sb.append(", ");
        sb.append("oldRight=");
        sb.append(this.oldRight);
        sb.append(", ");
        sb.append("oldBottom=");
        sb.append(this.oldBottom);
        sb.append(")");
        return sb.toString();
    }
}
