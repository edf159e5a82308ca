/*
 * Styleable arrays and their attribute indices, for reading custom attributes with
 * obtainStyledAttributes, as asTypeArray does.
 */
package io.magic.views;

/**
 * Styleables of the bottom sheet item and the navigation item.
 */
public final class OverlayStyleable {
    /**
     * Pass the array when obtaining the attributes, then read each attribute by its index constant
     * from the same styleable.
     */
    public static final int[] MagicItem = R.styleable.MagicItem;
    public static final int MagicItem_magic_image = R.styleable.MagicItem_magic_image;
    public static final int MagicItem_magic_position = R.styleable.MagicItem_magic_position;
    public static final int MagicItem_magic_subtitle = R.styleable.MagicItem_magic_subtitle;
    public static final int MagicItem_magic_title = R.styleable.MagicItem_magic_title;
    public static final int[] MagicNavItem = R.styleable.MagicNavItem;
    public static final int MagicNavItem_android_layout_height = R.styleable.MagicNavItem_android_layout_height;
    public static final int MagicNavItem_android_layout_width = R.styleable.MagicNavItem_android_layout_width;
    /**
     * Both styleables have magic_image, each under its own index, so use the index that matches
     * the array.
     */
    public static final int MagicNavItem_magic_image = R.styleable.MagicNavItem_magic_image;
}
