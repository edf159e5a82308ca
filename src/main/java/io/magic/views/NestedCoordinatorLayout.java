/*
 * Lets a CoordinatorLayout sit inside another nested scrolling parent. Events from its scrolling
 * children first reach the CoordinatorLayout behaviors through super, and then go outward through
 * one NestedScrollingChildHelper. Start and fling calls report true when either the behaviors or
 * the outer parent accept. Pre-scroll splits the distance between the two, and stop ends both. The
 * helper records which outer parent is active for each scroll type, so a start of a type must come
 * before dispatches of that type.
 */
package io.magic.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * CoordinatorLayout that also acts as a nested scrolling child and forwards the nested
 * scroll events it receives to its own nested scrolling parent.
 */
public final class NestedCoordinatorLayout extends CoordinatorLayout implements androidx.core.view.NestedScrollingChild {

    /**
     * Holds the outer-parent state and the enabled flag that every dispatch, start and stop method
     * here reads, so all of them act on the same parent.
     */
    private final androidx.core.view.NestedScrollingChildHelper nestedScrollHelper = new androidx.core.view.NestedScrollingChildHelper(this);

    /**
     * The mask picks defaults. Bit 2 drops attrs to null, and bit 4 replaces defStyleAttr with
     * OverlayAttrs.overlayStyleAttr. For example, mask 4 keeps attrs and ignores the passed style.
     */
    public NestedCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr, int defaultsMask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this(context, (defaultsMask & 2) != 0 ? null : attrs, (defaultsMask & 4) != 0 ? OverlayAttrs.overlayStyleAttr : defStyleAttr);
    }

    /**
     * The typed wrappers pass the scroll type (touch or non-touch) to the helper, which tracks a
     * separate outer parent for each type.
     */
    public boolean dispatchNestedPreScrollWithType(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        return nestedScrollHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
    }

    public boolean dispatchNestedScrollWithType(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow, int type) {
        return nestedScrollHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type);
    }

    public boolean startNestedScrollWithType(int axes, int type) {
        return nestedScrollHelper.startNestedScroll(axes, type);
    }

    public void stopNestedScrollWithType(int type) {
        nestedScrollHelper.stopNestedScroll(type);
    }

    @Override
    public final boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedScrollHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public final boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedScrollHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public final boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return nestedScrollHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public final boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return nestedScrollHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public final boolean hasNestedScrollingParent() {
        return nestedScrollHelper.hasNestedScrollingParent();
    }

    @Override
    public final boolean isNestedScrollingEnabled() {
        return nestedScrollHelper.isNestedScrollingEnabled();
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
        dispatchNestedScrollWithType(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, null, type);
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes, int type) {
        boolean onStartNestedScroll = super.onStartNestedScroll(child, target, axes, type);
        return startNestedScrollWithType(axes, type) || onStartNestedScroll;
    }

    @Override
    public void onStopNestedScroll(View target, int type) {
        super.onStopNestedScroll(target, type);
        stopNestedScrollWithType(type);
    }

    /**
     * Lets the CoordinatorLayout behaviors consume first, then offers what remains of dx and dy to
     * the outer parent, and reports the sum of both as consumed.
     */
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        // Separate arrays keep the behaviors' share and the parent's share apart, so neither is
        // counted twice in the sum.
        int[] ownConsumed = new int[2];
        super.onNestedPreScroll(target, dx, dy, ownConsumed, type);
        int[] parentConsumed = {0, 0};
        // The parent gets what remains of dx and dy after this layout's consumption; with dy 30
        // and own 10, the parent is offered 20.
        dispatchNestedPreScrollWithType(dx - ownConsumed[0], dy - ownConsumed[1], parentConsumed, null, type);
        // Continuing the example above, if the parent then takes 15 of the offered 20, consumed[1]
        // becomes 10 + 15 = 25.
        consumed[0] = ownConsumed[0] + parentConsumed[0];
        consumed[1] = ownConsumed[1] + parentConsumed[1];
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        boolean onNestedFling = super.onNestedFling(target, velocityX, velocityY, consumed);
        return dispatchNestedFling(velocityX, velocityY, consumed) || onNestedFling;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        boolean onNestedPreFling = super.onNestedPreFling(target, velocityX, velocityY);
        return dispatchNestedPreFling(velocityX, velocityY) || onNestedPreFling;
    }

    /**
     * CoordinatorLayout's untyped form calls the typed one above, which already offers the
     * remainder to the outer parent and writes the totals into consumed.
     */
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(target, dx, dy, consumed);
    }

    /** CoordinatorLayout's untyped form calls the typed ones above, which forward the scroll. */
    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        // Super reaches the typed override above, which starts the outer scroll for the touch
        // type. The helper's untyped start then finds that parent already active and returns true
        // without starting again.
        boolean onStartNestedScroll = super.onStartNestedScroll(child, target, axes);
        return startNestedScroll(axes) || onStartNestedScroll;
    }

    @Override
    public void onStopNestedScroll(View target) {
        // The stop after super ends the touch-type outer scroll if the typed override left it
        // active.
        super.onStopNestedScroll(target);
        stopNestedScroll();
    }

    @Override
    public final void setNestedScrollingEnabled(boolean enabled) {
        nestedScrollHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public final boolean startNestedScroll(int axes) {
        return nestedScrollHelper.startNestedScroll(axes);
    }

    @Override
    public final void stopNestedScroll() {
        nestedScrollHelper.stopNestedScroll();
    }

    /**
     * Enabling is required because the helper starts out disabled, and while disabled its start
     * and dispatch calls return false.
     */
    public NestedCoordinatorLayout(Context context, AttributeSet attrs, @SuppressLint("PrivateResource") int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setNestedScrollingEnabled(true);
    }

    /**
     * Mask 4 means the 0 passed here is replaced by OverlayAttrs.overlayStyleAttr.
     */
    public NestedCoordinatorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }
}
