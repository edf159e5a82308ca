/*
 * A single shared message event announcing that the crash log folder was emptied; its text takes
 * no format arguments.
 */
package app.midetra.devmenu;

import app.midetra.R;
import app.midetra.events2.MessageEvent;

public final class CrashLogsClearedMessage extends MessageEvent {
    public static final CrashLogsClearedMessage INSTANCE = new CrashLogsClearedMessage();

    private CrashLogsClearedMessage() {
        super(R.string.crash_logs_folder_cleared, new Object[0], null, 4, null);
    }
}
