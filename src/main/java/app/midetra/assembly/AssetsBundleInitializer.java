/*
 * Supplies, as a Kotlin zero-argument function, an asset bundle freshly read from JSON files
 * through the uncached loader on each invocation.
 */
package app.midetra.assembly;

import app.midetra.avatars.data.AssetLoader;
import app.midetra.avatars.data.AssetsBundle;

import kotlin.jvm.functions.Function0;

final class AssetsBundleInitializer implements Function0<AssetsBundle> {
    public static final AssetsBundleInitializer INSTANCE = new AssetsBundleInitializer();

    @Override
    public final AssetsBundle invoke() {
        return AssetLoader.loadBundleUncached(AssetLoader.AssetType.JSON_FILES);
    }
}
