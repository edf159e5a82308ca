package io.magic.views;

/**
 * Dimension resources of the menus.
 */
public final class MenuDimens {
    public static final int DIMEN_TEXT = R.dimen.magic_menu_text;
    public static final int PADDING_XLARGE = R.dimen.magic_padding_xlarge;
}
