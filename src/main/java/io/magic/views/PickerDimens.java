package io.magic.views;

/**
 * Dimension resources of the picker indicator.
 */
public final class PickerDimens {
    public static final int indicatorTextSize = R.dimen.magic_indicator_text;
}
