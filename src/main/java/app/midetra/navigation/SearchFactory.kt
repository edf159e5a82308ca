/*
 * Ignores the bundle entirely and returns the Search destination as is.
 */
package app.midetra.navigation

import android.os.Bundle

/** Factory for [Destination.Search] */
internal object SearchFactory : (Bundle) -> Destination {

    override fun invoke(bundle: Bundle): Destination = Destination.Search
}
