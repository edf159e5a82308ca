/*
 * Alert payload that carries in-app update metadata unchanged from its constructor to its getter.
 */
package app.midetra.events2;

import app.midetra.domain.model.InAppUpdateMeta;

public final class AppUpdate implements AlertContent {
    private final InAppUpdateMeta appUpdateInfo;

    public AppUpdate(InAppUpdateMeta appUpdateInfo) {
        this.appUpdateInfo = appUpdateInfo;
    }

    public final InAppUpdateMeta getAppUpdateInfo() {
        return this.appUpdateInfo;
    }
}
