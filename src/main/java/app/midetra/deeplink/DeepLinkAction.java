/*
 * Base for deep-link handlers: a fixed trigger string that DeepLinkRouter compares against a URI's
 * host and path segments, plus the step that acts on a matching URI.
 */
package app.midetra.deeplink;

import android.net.Uri;

import java.io.UnsupportedEncodingException;

public abstract class DeepLinkAction {
    private final String pathTrigger;

    public DeepLinkAction(String pathTrigger) {
        this.pathTrigger = pathTrigger;
    }

    public final String getPathTrigger() {
        return pathTrigger;
    }

    public abstract void handle(Uri uri) throws UnsupportedEncodingException;
}
