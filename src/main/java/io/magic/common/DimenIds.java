/*
 * Holds the integer dimension resource ids read by the rounding helper when it measures layout.
 */
package io.magic.common;

public final class DimenIds {
    public static final int dimenMargin = 2131165296;
    public static final int dimenPadding = 2131165312;
    public static final int dimenTextSize = 2131165449;
}
