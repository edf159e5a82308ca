package app.midetra.data.model;

import app.dialog.proto.Dialog2;

/**
 * Holds the ordinal lookup for Dialog2.DialogType; unlisted values stay 0, the default case.
 */
public final class DialogTypeSwitchMapHolder {
    // Case indices for switching over the dialog type by ordinal.
    public static final int[] $SwitchMap$app$api$message$dialog$Dialog2$DialogType = new int[Dialog2.DialogType.values().length];

    static {
        $SwitchMap$app$api$message$dialog$Dialog2$DialogType[Dialog2.DialogType.SINGLE.ordinal()] = 1;
        $SwitchMap$app$api$message$dialog$Dialog2$DialogType[Dialog2.DialogType.GROUP.ordinal()] = 2;
    }
}
