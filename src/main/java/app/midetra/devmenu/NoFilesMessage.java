package app.midetra.devmenu;

import app.midetra.R;
import app.midetra.events2.MessageEvent;

/**
 * Singleton message shown when there are no files to share or clear.
 */
public final class NoFilesMessage extends MessageEvent {
    public static final NoFilesMessage INSTANCE = new NoFilesMessage();

    private NoFilesMessage() {
        super(R.string.no_files, new Object[0], null, 4, null);
    }
}
