/*
 * Exposes string resource ids of the menu item titles and view ids of popup buttons as public
 * static ints.
 */
package io.magic.views;

/**
 * String resources of the menu items and ids of the popup buttons.
 */
public final class ResIds {
    /**
     * These names match ActionIds and IconRes, so each menu item takes its title from here.
     */
    public static final int DEFAULT_ITEM = R.string.magic_menu_default;
    public static final int SECONDARY_ITEM = R.string.magic_menu_secondary;
    public static final int COLORED_ITEM = R.string.magic_menu_colored;
    public static final int TERTIARY_ITEM = R.string.magic_menu_tertiary;
    public static final int QUATERNARY_ITEM = R.string.magic_menu_quaternary;
    /**
     * From here on the values are view ids from R.id, found in inflated layouts with findViewById,
     * not strings.
     */
    public static final int confirmButton = R.id.confirmButton;
    public static final int actionConfirmButton = R.id.actionConfirmButton;
    public static final int actionAlternativeButton = R.id.actionAlternativeButton;
    public static final int secondaryConfirmButton = R.id.secondaryConfirmButton;
    public static final int secondaryDismissButton = R.id.secondaryDismissButton;
    public static final int primaryDismissButton = R.id.primaryDismissButton;
    public static final int primaryNextButton = R.id.primaryNextButton;
    public static final int singleDismissButton = R.id.singleDismissButton;
    public static final int toggleButton = R.id.toggleButton;
    public static final int toggleDismissButton = R.id.toggleDismissButton;
    public static final int dismiss_button = R.id.dismiss_button;
}
