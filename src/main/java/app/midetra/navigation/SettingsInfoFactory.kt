/*
 * Returns the SettingsInfo destination whatever the bundle holds, since the bundle is never read.
 */
package app.midetra.navigation

import android.os.Bundle

/** Factory for [Destination.SettingsDestination.SettingsInfo] */
internal object SettingsInfoFactory : (Bundle) -> Destination {

    override fun invoke(bundle: Bundle): Destination = Destination
            .SettingsDestination.SettingsInfo
}
