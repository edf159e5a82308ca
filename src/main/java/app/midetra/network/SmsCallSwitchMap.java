package app.midetra.network;

import app.midetra.model.auth.CodeRequest;

// Maps enum ordinals to the case labels of a switch.
public final class SmsCallSwitchMap {
    /**
     * Sized from the enum so every ordinal has a slot; ordinals not set below stay 0, the default
     * branch.
     */
    public static final int[] $SwitchMap$app$midetra$model$auth$CodeRequest$Channel = new int[CodeRequest.Channel.values().length];

    static {
        // SMS goes to case 1 and CALL to case 2, whatever their ordinals are.
        $SwitchMap$app$midetra$model$auth$CodeRequest$Channel[CodeRequest.Channel.SMS.ordinal()] = 1;
        $SwitchMap$app$midetra$model$auth$CodeRequest$Channel[CodeRequest.Channel.CALL.ordinal()] = 2;
    }
}
