/*
 * Builds a new WorldInvitation destination from the bundle, creating one on every call.
 */
package app.midetra.navigation

import android.os.Bundle

/** Factory for [Destination.WorldDestination.WorldInvitation] */
internal object WorldInvitationFactory : (Bundle) -> Destination {

    override fun invoke(bundle: Bundle): Destination = Destination.WorldDestination
            .WorldInvitation(bundle)
}
