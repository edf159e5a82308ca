/*
 * Builds a new WorldEdit destination from the bundle, creating one per call.
 */
package app.midetra.navigation

import android.os.Bundle

/** Factory for [Destination.WorldDestination.WorldEdit] */
internal object WorldEditFactory : (Bundle) -> Destination {

    override fun invoke(bundle: Bundle): Destination = Destination.WorldDestination
            .WorldEdit(bundle)
}
