/*
 * Bound property reference to a controller's downloadingString; get passes the bound receiver,
 * cast back to the controller, to its static readDownloadingLabel.
 */
package app.midetra.asset.download;

import kotlin.jvm.internal.PropertyReference0Impl;

final class DownloadingStringProperty extends PropertyReference0Impl {

    DownloadingStringProperty(AssetDownloadController assetDownloadController) {
        super(assetDownloadController, AssetDownloadController.class, "downloadingString", "getDownloadingString()Ljava/lang/String;", 0);
    }

    @Override
    public Object get() {
        return AssetDownloadController.readDownloadingLabel((AssetDownloadController) receiver);
    }
}
