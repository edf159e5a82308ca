/*
 * Builds, once at class load, a lookup from CategoryBroadcaster.Category ordinals to switch case
 * numbers: TOP_BUILDINGS is 1, MOST_VISITED 2 and RECENT 3.
 */
package app.midetra.discover;

import app.midetra.interactors.CategoryBroadcaster;

// Maps enum ordinals to the case labels of a switch.
public final class FeedSortSwitchMap {
    /**
     * Sized to the number of Category constants; any constant not set below keeps 0, which matches
     * no numbered case.
     */
    public static final int[] $SwitchMap$app$midetra$model$feed$WorldFeed$Sort = new int[CategoryBroadcaster.Category.values().length];

    static {
        $SwitchMap$app$midetra$model$feed$WorldFeed$Sort[CategoryBroadcaster.Category.TOP_BUILDINGS.ordinal()] = 1;
        $SwitchMap$app$midetra$model$feed$WorldFeed$Sort[CategoryBroadcaster.Category.MOST_VISITED.ordinal()] = 2;
        $SwitchMap$app$midetra$model$feed$WorldFeed$Sort[CategoryBroadcaster.Category.RECENT.ordinal()] = 3;
    }
}
