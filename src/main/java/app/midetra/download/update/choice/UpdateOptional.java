/*
 * Stateless AlertContent singleton; its only instance is the statically built INSTANCE.
 */
package app.midetra.download.update.choice;

import app.midetra.events2.AlertContent;

public final class UpdateOptional implements AlertContent {
    public static final UpdateOptional INSTANCE;

    static {
        INSTANCE = new UpdateOptional();
    }

    private UpdateOptional() {
    }
}
