/*
 * Returns the SettingsDeveloper destination whatever the bundle holds, since the bundle is never
 * read.
 */
package app.midetra.navigation

import android.os.Bundle

/** Factory for [Destination.SettingsDestination.SettingsDeveloper] */
internal object SettingsDeveloperFactory : (Bundle) -> Destination {

    override fun invoke(bundle: Bundle): Destination =
            Destination.SettingsDestination.SettingsDeveloper
}
