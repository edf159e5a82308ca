/*
 * Exposes drawable resource ids for menu item icons, item backgrounds, a badge and a rating star.
 */
package io.magic.views;

/**
 * Drawable resources of the views.
 */
public final class IconRes {
    /**
     * The five item names match those in ActionIds and ResIds, so one name gives an item's action
     * id, icon and title.
     */
    public static final int DEFAULT_ITEM = R.drawable.magic_ic_menu_default;
    public static final int SECONDARY_ITEM = R.drawable.magic_ic_menu_secondary;
    public static final int COLORED_ITEM = R.drawable.magic_ic_menu_colored;
    public static final int TERTIARY_ITEM = R.drawable.magic_ic_menu_tertiary;
    public static final int QUATERNARY_ITEM = R.drawable.magic_ic_menu_quaternary;
    public static final int ICON_BACKGROUND = R.drawable.magic_icon_background;
    /**
     * Top, middle and bottom are separate drawables, one for each place an item can take in a
     * group.
     */
    public static final int ICON_BACKGROUND_TOP = R.drawable.magic_item_background_top;
    public static final int ICON_BACKGROUND_MIDDLE = R.drawable.magic_item_background_middle;
    public static final int ICON_BACKGROUND_BOTTOM = R.drawable.magic_item_background_bottom;
    public static final int NOTIFICATION_BADGE = R.drawable.magic_notification_badge;
    public static final int ratingStar = R.drawable.magic_rating_star;
}
