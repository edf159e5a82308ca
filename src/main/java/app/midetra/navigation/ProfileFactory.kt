/*
 * Ignores the bundle and returns Destination.Profile without reading anything from it.
 */
package app.midetra.navigation

import android.os.Bundle

/** Factory for [Destination.Profile] */
internal object ProfileFactory : (Bundle) -> Destination {

    override fun invoke(bundle: Bundle): Destination = Destination.Profile
}
