/*
 * Builds, at class load, a lookup from SmsCallRepository.ContactChannel ordinals to switch case
 * numbers, with SMS as 1 and CALL as 2; any other constant stays 0.
 */
package app.midetra.network;

import app.midetra.data.SmsCallRepository;

// Maps enum ordinals to the case labels of a switch.
public final class SmsCallSwitchMap {
    public static final int[] $SwitchMap$app$midetra$model$auth$CodeRequest$Channel = new int[SmsCallRepository.ContactChannel.values().length];

    static {
        $SwitchMap$app$midetra$model$auth$CodeRequest$Channel[SmsCallRepository.ContactChannel.SMS.ordinal()] = 1;
        $SwitchMap$app$midetra$model$auth$CodeRequest$Channel[SmsCallRepository.ContactChannel.CALL.ordinal()] = 2;
    }
}
