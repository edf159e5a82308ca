/*
 * Holds the integer color resource ids read by the image view and the rounding helper.
 */
package io.magic.common;

public final class ColorIds {
    public static final int colorBackground = 2131099687;
    public static final int colorBorder = 2131099723;
    public static final int colorPlaceholder = 2131099926;
}
