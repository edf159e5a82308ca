/*
 * Singleton message event showing R.string.error with no format arguments, created once at class
 * load.
 */
package app.midetra.events2;

import app.midetra.R;

public final class GenericError extends MessageEvent {
    public static final GenericError INSTANCE;

    private GenericError() {
        super(R.string.error, new Object[0], null, 4, null);
    }

    static {
        INSTANCE = new GenericError();
    }
}
