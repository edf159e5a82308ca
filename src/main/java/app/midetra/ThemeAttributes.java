/*
 * Holds three constant int arrays of three values each, grouped for list, tab and toolbar styling.
 */
package app.midetra;

public final class ThemeAttributes {
    public static final int[] listAttrs = {2130969094, 2130969128, 2130969129};
    public static final int[] tabAttrs = {2130968637, 2130969058, 2130969462};
    public static final int[] toolbarAttrs = {2130969099, 2130969106, 2130969120};
}
