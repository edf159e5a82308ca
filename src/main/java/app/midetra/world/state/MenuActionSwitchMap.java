/*
 * Assigns case numbers 1 to 4 to the EDIT, DELETE, MUTE and UNMUTE WorldAction constants in an
 * array indexed by ordinal, filled once when the class initializes.
 */
package app.midetra.world.state;

import app.midetra.worlds.list.item.WorldAction;

// Ordinal lookup table used by switches over WorldAction.
public final class MenuActionSwitchMap {
    /**
     * Any other WorldAction ordinal keeps the array default 0.
     */
    public static final int[] $SwitchMap$app$midetra$world$listing$item$WorldAction = new int[WorldAction.values().length];

    static {
        $SwitchMap$app$midetra$world$listing$item$WorldAction[WorldAction.EDIT.ordinal()] = 1;
        $SwitchMap$app$midetra$world$listing$item$WorldAction[WorldAction.DELETE.ordinal()] = 2;
        $SwitchMap$app$midetra$world$listing$item$WorldAction[WorldAction.MUTE.ordinal()] = 3;
        $SwitchMap$app$midetra$world$listing$item$WorldAction[WorldAction.UNMUTE.ordinal()] = 4;
    }
}
