package app.midetra.navigation

import android.os.Bundle

/**
 * The Bundle is ignored, so every call yields the same AssetLoadingCheck object.
 */
val AssetLoadingCheckFactory: (Bundle) -> Destination = { AssetLoadingCheck }
