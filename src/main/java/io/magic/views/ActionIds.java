package io.magic.views;

/**
 * Action ids of the menu items and the copy message.
 */
public final class ActionIds {
    public static final int DEFAULT_ITEM = R.id.magic_action_default;
    public static final int SECONDARY_ITEM = R.id.magic_action_secondary;
    public static final int COLORED_ITEM = R.id.magic_action_colored;
    public static final int TERTIARY_ITEM = R.id.magic_action_tertiary;
    public static final int QUATERNARY_ITEM = R.id.magic_action_quaternary;
    public static final int copyToast = R.string.magic_copied;
}
