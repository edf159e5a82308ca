/*
 * Stateless AlertContent singleton; the private constructor keeps INSTANCE the only instance.
 */
package app.midetra.download.idle;

import app.midetra.events2.AlertContent;

public final class IdleState implements AlertContent {
    public static final IdleState INSTANCE;

    static {
        INSTANCE = new IdleState();
    }

    private IdleState() {
    }
}
