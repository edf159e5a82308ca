/*
 * Builds a new WorldSelfie destination from the bundle, creating one on every call.
 */
package app.midetra.navigation

import android.os.Bundle

/** Factory for [Destination.WorldDestination.WorldSelfie] */
internal object WorldSelfieFactory : (Bundle) -> Destination {

    override fun invoke(bundle: Bundle): Destination = Destination.WorldDestination
            .WorldSelfie(bundle)
}
