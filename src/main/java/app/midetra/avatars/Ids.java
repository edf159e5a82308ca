/*
 * Holds two int constants, 0 and 1, and a two-element int array.
 */
package app.midetra.avatars;

public final class Ids {
    public static final int DISABLED = 0;
    public static final int ENABLED = 1;

    public static final int[] ATTRS = new int[]{2130969097, 2130969390};
}
