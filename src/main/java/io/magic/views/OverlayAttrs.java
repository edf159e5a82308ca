package io.magic.views;

/**
 * Constant attribute resource ids for the overlay.
 */
public final class OverlayAttrs {
	public static final int overlayStyleAttr = 2130968887;
	public static final int overlayLayoutAttr = 2130968956;
}
