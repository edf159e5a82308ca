package app.midetra.download.update.choice;

import app.midetra.events2.AlertContent;

/**
 * Stateless alert marker shared through INSTANCE.
 */
public final class UpdateDismissed implements AlertContent {
    public static final UpdateDismissed INSTANCE;

    static {
        UpdateDismissed updateDismissed = new UpdateDismissed();
        INSTANCE = updateDismissed;
    }

    private UpdateDismissed() {
    }
}
