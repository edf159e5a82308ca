/*
 * Creates a SettingsEditName destination by passing the received bundle straight to its
 * constructor, once per call.
 */
package app.midetra.navigation

import android.os.Bundle

/**
 * Factory for
 * [Destination.SettingsDestination.SettingsEditDestination.SettingsEditName]
 */
internal object SettingsEditNameFactory : (Bundle) -> Destination {

    override fun invoke(bundle: Bundle): Destination = Destination
            .SettingsDestination.SettingsEditDestination.SettingsEditName(bundle)
}
