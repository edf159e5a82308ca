/*
 * Ignores the Bundle argument and always yields the AssetLoadingCheck destination.
 */
package app.midetra.navigation

import android.os.Bundle
import app.midetra.navigation.Destination.AssetLoadingDestination.AssetLoadingCheck

val AssetLoadingCheckFactory: (Bundle) -> Destination = { AssetLoadingCheck }
