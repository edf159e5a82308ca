/*
 * Builds an AssetLoadingDownload destination, passing the incoming Bundle as its navArgument.
 */
package app.midetra.navigation

import android.os.Bundle
import app.midetra.navigation.Destination.AssetLoadingDestination.AssetLoadingDownload

val AssetLoadingDownloadFactory: (Bundle) -> Destination = { AssetLoadingDownload(navArgument = it) }
