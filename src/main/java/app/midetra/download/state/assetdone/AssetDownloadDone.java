/*
 * Stateless AlertContent singleton; with one shared INSTANCE, it can be matched by identity.
 */
package app.midetra.download.state.assetdone;

import app.midetra.events2.AlertContent;

public final class AssetDownloadDone implements AlertContent {
    public static final AssetDownloadDone INSTANCE;

    static {
        INSTANCE = new AssetDownloadDone();
    }

    private AssetDownloadDone() {
    }
}
