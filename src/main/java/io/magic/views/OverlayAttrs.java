/*
 * Exposes two attribute ids from the generated R under other names.
 */
package io.magic.views;

public final class OverlayAttrs {
	public static final int overlayStyleAttr = R.attr.coordinatorLayoutStyle;
	public static final int overlayLayoutAttr = R.attr.editTextStyle;
}
