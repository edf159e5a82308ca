/*
 * Holds one style id as a fixed literal, not read from R.
 */
package io.magic.views;

public final class OverlayStyles {
	public static final int overlayThemeStyle = 2131951909;
}
