/*
 * Exposes layout resource ids of the popups and of a tint view. Any of them can be given to
 * BottomPopupView, which inflates it into itself.
 */
package io.magic.views;

/**
 * Layout resources of the popups.
 */
public final class ResLayouts {
    public static final int primaryLayout = R.layout.item_popup_new_avatars;
    public static final int singleLayout = R.layout.magic_popup_single;
    public static final int confirmLayout = R.layout.magic_popup_confirm;
    public static final int actionLayout = R.layout.item_popup_avatar_edit;
    public static final int secondaryLayout = R.layout.item_popup_new_skin;
    public static final int toggleLayout = R.layout.item_popup_delete_message;
    public static final int tint_view = R.layout.magic_tint_view;
}
