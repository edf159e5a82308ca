/*
 * Colour resource ids for the picker indicator: enabled and disabled variants of its colour and
 * shadow, and one shared fill.
 */
package io.magic.views;

/**
 * Colour resources of the picker indicator.
 */
public final class PickerColorRes {
    public static final int indicatorDisabled = R.color.magic_indicator_disabled;
    public static final int indicatorEnabled = R.color.magic_indicator_enabled;
    public static final int indicatorFill = R.color.magic_indicator_fill;
    public static final int indicatorShadowDisabled = R.color.magic_indicator_shadow_disabled;
    public static final int indicatorShadowEnabled = R.color.magic_indicator_shadow_enabled;
}
