/*
 * Stateless AlertContent singleton; INSTANCE, built once statically, is its only instance.
 */
package app.midetra.download.unpack.done;

import app.midetra.events2.AlertContent;

public final class UnpackDone implements AlertContent {
    public static final UnpackDone INSTANCE;

    static {
        INSTANCE = new UnpackDone();
    }

    private UnpackDone() {
    }
}
