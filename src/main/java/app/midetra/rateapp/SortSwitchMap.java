/*
 * Maps each SortMenu.SortType constant to a branch number: RATING to 1, PROPOSAL to 2 and THANKS
 * to 3. Both tables are filled once in the static initializer and end up with identical contents.
 */
package app.midetra.rateapp;

/**
 * Ordinal-to-branch tables used by switches over {@link SortMenu.SortType}.
 */
public final class SortSwitchMap {
    /**
     * The size comes from values().length, so every ordinal is a valid index. Any constant not
     * assigned below reads as 0.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[SortMenu.SortType.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        SortMenu.SortType rating = SortMenu.SortType.RATING;
        $EnumSwitchMapping$0[rating.ordinal()] = 1;
        SortMenu.SortType proposal = SortMenu.SortType.PROPOSAL;
        $EnumSwitchMapping$0[proposal.ordinal()] = 2;
        SortMenu.SortType thanks = SortMenu.SortType.THANKS;
        $EnumSwitchMapping$0[thanks.ordinal()] = 3;
        // The second table is allocated here rather than at its declaration, then filled with the
        // same three entries as the first.
        $EnumSwitchMapping$1 = new int[SortMenu.SortType.values().length];
        $EnumSwitchMapping$1[rating.ordinal()] = 1;
        $EnumSwitchMapping$1[proposal.ordinal()] = 2;
        $EnumSwitchMapping$1[thanks.ordinal()] = 3;
    }
}
