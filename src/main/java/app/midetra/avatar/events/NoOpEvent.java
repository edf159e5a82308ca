/*
 * Singleton alert event carrying no data; the base dispatchEvent ignores it.
 */
package app.midetra.avatar.events;

import app.midetra.events2.AlertContent;

public final class NoOpEvent implements AlertContent {
    public static final NoOpEvent INSTANCE = new NoOpEvent();

    private NoOpEvent() {}
}
