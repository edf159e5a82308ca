package app.midetra.navigation

import android.os.Bundle

/**
 * Ignores the Bundle and always returns the AssetLoadingRequirement object.
 */
val AssetLoadingRequirementFactory: (Bundle) -> Destination = { AssetLoadingRequirement }
