package app.midetra.protocol.utils;

import kotlin.b0.d.k;
import kotlin.b0.d.s;

final class FTManagerException extends Exception {
    public FTManagerException(final String reason) {
        s.f(reason, "reason");
        super("ftmanager exception " + reason);
    }

    // Uses an empty reason when bit 1 of mask is set.
    public FTManagerException(final String reason, final int mask, final k marker) {
        this((mask & 1) != 0 ? "" : reason);
    }

    /**
     * The message then reads "ftmanager exception " followed by nothing.
     */
    public FTManagerException() {
        this(null, 1, null);
    }

}
