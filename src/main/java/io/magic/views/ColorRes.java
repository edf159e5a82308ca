/*
 * Exposes the views' colour resource ids as public static ints; callers resolve them with a
 * Context to get the actual colour. Many come in pairs for two states, such as switch on and off,
 * rating filled and empty, button fill and pressed, and a progress colour with its background.
 */
package io.magic.views;

/**
 * Colour resources of the views.
 */
public final class ColorRes {
    /**
     * The upper-case names are text colours; the lower-case ones below belong to buttons, shadows,
     * progress bars, ratings and switches.
     */
    public static final int COLORED_TEXT = R.color.magic_colored_text;
    public static final int COLOR_PRIMARY = R.color.magic_text_primary;
    public static final int COLOR_SECONDARY = R.color.magic_text_secondary;
    public static final int DEFAULT_TEXT = R.color.magic_default_text;
    public static final int accent = R.color.magic_accent;
    public static final int buttonFill = R.color.magic_button_fill;
    public static final int buttonPressed = R.color.magic_button_pressed;
    public static final int defaultShadow = R.color.magic_default_shadow;
    public static final int disabledText = R.color.magic_disabled_text;
    public static final int hideArrow = R.color.magic_hide_arrow;
    /**
     * Each progress style has a colour and a background colour drawn behind it.
     */
    public static final int imageProgressBackground = R.color.magic_image_progress_background;
    public static final int imageProgressColor = R.color.magic_image_progress;
    public static final int infiniteProgressBackground = R.color.magic_infinite_progress_background;
    public static final int infiniteProgressColor = R.color.magic_infinite_progress;
    public static final int ratingEmpty = R.color.magic_rating_empty;
    public static final int ratingFilled = R.color.magic_rating_filled;
    public static final int switchOff = R.color.magic_switch_off;
    public static final int switchOn = R.color.magic_switch_on;
}
