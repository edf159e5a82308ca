/*
 * Holds the drawable resource id used as the image placeholder.
 */
package io.magic.common;

public final class DrawableIds {
    public static final int drawablePlaceholder = 2131231031;
}
