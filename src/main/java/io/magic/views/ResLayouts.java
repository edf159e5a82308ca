package io.magic.views;

/**
 * Layout resources of the popups.
 */
public final class ResLayouts {
    public static final int primaryLayout = R.layout.magic_popup_primary;
    public static final int singleLayout = R.layout.magic_popup_single;
    public static final int confirmLayout = R.layout.magic_popup_confirm;
    public static final int actionLayout = R.layout.magic_popup_action;
    public static final int secondaryLayout = R.layout.magic_popup_secondary;
    public static final int toggleLayout = R.layout.magic_popup_toggle;
    public static final int tint_view = R.layout.magic_tint_view;
}
