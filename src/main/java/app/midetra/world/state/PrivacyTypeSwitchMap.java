/*
 * Assigns case number 1 to PRIVATE and 2 to PUBLIC in an array indexed by PrivacyType ordinal,
 * filled once when the class initializes.
 */
package app.midetra.world.state;

import app.midetra.domain.model.WorldModel;

// Ordinal lookup table used by switches over WorldModel.PrivacyType.
public final class PrivacyTypeSwitchMap {
    /**
     * Any unassigned ordinal stays 0.
     */
    public static final int[] $SwitchMap$app$midetra$domain$model$WorldModel$PrivacyType = new int[WorldModel.PrivacyType.values().length];

    static {
        $SwitchMap$app$midetra$domain$model$WorldModel$PrivacyType[WorldModel.PrivacyType.PRIVATE.ordinal()] = 1;
        $SwitchMap$app$midetra$domain$model$WorldModel$PrivacyType[WorldModel.PrivacyType.PUBLIC.ordinal()] = 2;
    }
}
