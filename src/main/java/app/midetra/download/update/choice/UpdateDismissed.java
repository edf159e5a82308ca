/*
 * Stateless AlertContent singleton; the private constructor leaves INSTANCE as its sole instance.
 */
package app.midetra.download.update.choice;

import app.midetra.events2.AlertContent;

public final class UpdateDismissed implements AlertContent {
    public static final UpdateDismissed INSTANCE;

    static {
        INSTANCE = new UpdateDismissed();
    }

    private UpdateDismissed() {
    }
}
