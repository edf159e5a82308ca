/*
 * Stateless AlertContent singleton; the private constructor leaves INSTANCE as its only instance.
 */
package app.midetra.download.update.choice;

import app.midetra.events2.AlertContent;

public final class UpdateRequired implements AlertContent {
    public static final UpdateRequired INSTANCE;

    static {
        INSTANCE = new UpdateRequired();
    }

    private UpdateRequired() {
    }
}
