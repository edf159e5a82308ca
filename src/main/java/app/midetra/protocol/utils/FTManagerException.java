/*
 * Checked exception whose message is a fixed prefix followed by the reason; the no-argument form
 * passes mask 1 and so ends in an empty reason.
 */
package app.midetra.protocol.utils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

final class FTManagerException extends Exception {
    public FTManagerException(final String reason) {
        // A reason of "timeout" gives the message "ftmanager exception timeout".
        super("ftmanager exception " + reason);
        Intrinsics.checkNotNullParameter(reason, "reason");
    }

    // Uses an empty reason when bit 1 of mask is set.
    public FTManagerException(final String reason, final int mask, final DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? "" : reason);
    }

    public FTManagerException() {
        this(null, 1, null);
    }

}
