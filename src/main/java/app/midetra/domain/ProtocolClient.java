package app.midetra.domain;

import app.midetra.R;

/**
 * String resources of a companion's last-activity line.
 */
public final class ProtocolClient {
    public static final int unseenLabel = R.string.companion_unseen;
    public static final int lastSeenLabel = R.string.companion_last_seen;

    private ProtocolClient() {
    }
}
