/*
 * Singleton message event showing R.string.connection_no with no format arguments, created once at
 * class load.
 */
package app.midetra.events2;

import app.midetra.R;

public final class NoConnection extends MessageEvent {
    public static final NoConnection INSTANCE;

    private NoConnection() {
        super(R.string.connection_no, new Object[0], null, 4, null);
    }

    static {
        INSTANCE = new NoConnection();
    }
}
