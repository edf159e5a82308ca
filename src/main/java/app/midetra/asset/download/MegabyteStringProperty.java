/*
 * Bound property reference to a controller's megabyteString; get passes the bound receiver, cast
 * to the controller, to its static readMegaByteLabel and returns the result.
 */
package app.midetra.asset.download;

import kotlin.jvm.internal.PropertyReference0Impl;

final class MegabyteStringProperty extends PropertyReference0Impl {

    MegabyteStringProperty(AssetDownloadController assetDownloadController) {
        super(assetDownloadController, AssetDownloadController.class, "megabyteString", "getMegabyteString()Ljava/lang/String;", 0);
    }

    @Override
    public Object get() {
        return AssetDownloadController.readMegaByteLabel((AssetDownloadController) receiver);
    }
}
