/*
 * Ignores the bundle and returns the WorldCreate destination without reading anything from it.
 */
package app.midetra.navigation

import android.os.Bundle

/** Factory for [Destination.WorldDestination.WorldCreate] */
internal object WorldCreateFactory : (Bundle) -> Destination {

    override fun invoke(bundle: Bundle): Destination = Destination
            .WorldDestination.WorldCreate
}
