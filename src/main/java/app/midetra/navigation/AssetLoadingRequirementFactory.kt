/*
 * Ignores the Bundle argument and always yields the AssetLoadingRequirement destination.
 */
package app.midetra.navigation

import android.os.Bundle
import app.midetra.navigation.Destination.AssetLoadingDestination.AssetLoadingRequirement

val AssetLoadingRequirementFactory: (Bundle) -> Destination = { AssetLoadingRequirement }
