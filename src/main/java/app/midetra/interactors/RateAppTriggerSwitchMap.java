/*
 * Maps each RateAppTriggerType constant to a fixed case number for switch statements; the table is
 * filled once when the class loads.
 */
package app.midetra.interactors;

import io.magic.remoteconfig.features.RateAppConfig;

public final class RateAppTriggerSwitchMap {
    // Case indices for switches over rate-app trigger types.
    public static final int[] $SwitchMap$io$magic$remoteconfig$features$RateAppConfig$Enabled$Trigger$Type = new int[RateAppConfig.Enabled.Trigger.RateAppTriggerType.values().length];

    static {
        // Cases run from 1 to 6 in the order listed. For example, WORLD_CREATED's ordinal slot
        // holds 4, so a switch reading that slot takes case 4 whatever the ordinal value is.
        $SwitchMap$io$magic$remoteconfig$features$RateAppConfig$Enabled$Trigger$Type[RateAppConfig.Enabled.Trigger.RateAppTriggerType.AVATAR_CREATED.ordinal()] = 1;
        $SwitchMap$io$magic$remoteconfig$features$RateAppConfig$Enabled$Trigger$Type[RateAppConfig.Enabled.Trigger.RateAppTriggerType.CAMERA_RECORD.ordinal()] = 2;
        $SwitchMap$io$magic$remoteconfig$features$RateAppConfig$Enabled$Trigger$Type[RateAppConfig.Enabled.Trigger.RateAppTriggerType.STICKER_SEND.ordinal()] = 3;
        $SwitchMap$io$magic$remoteconfig$features$RateAppConfig$Enabled$Trigger$Type[RateAppConfig.Enabled.Trigger.RateAppTriggerType.WORLD_CREATED.ordinal()] = 4;
        $SwitchMap$io$magic$remoteconfig$features$RateAppConfig$Enabled$Trigger$Type[RateAppConfig.Enabled.Trigger.RateAppTriggerType.WORLD_FEATURED.ordinal()] = 5;
        $SwitchMap$io$magic$remoteconfig$features$RateAppConfig$Enabled$Trigger$Type[RateAppConfig.Enabled.Trigger.RateAppTriggerType.UNKNOWN.ordinal()] = 6;
    }
}
