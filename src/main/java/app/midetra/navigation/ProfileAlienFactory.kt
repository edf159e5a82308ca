/*
 * Builds a new ProfileAlien destination from the bundle on each call.
 */
package app.midetra.navigation

import android.os.Bundle

/** Factory for [Destination.ProfileAlien] */
internal object ProfileAlienFactory : (Bundle) -> Destination {

    override fun invoke(bundle: Bundle): Destination = Destination
            .ProfileAlien(bundle)
}
