/*
 * Builds an AssetLoadingUnpack destination, passing the incoming Bundle as its navArgument.
 */
package app.midetra.navigation

import android.os.Bundle
import app.midetra.navigation.Destination.AssetLoadingDestination.AssetLoadingUnpack

val AssetLoadingUnpackFactory: (Bundle) -> Destination = { AssetLoadingUnpack(navArgument = it) }
