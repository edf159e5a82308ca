/*
 * Creates a SettingsEditNickname destination by passing the received bundle straight to its
 * constructor, building one per call.
 */
package app.midetra.navigation

import android.os.Bundle

/**
 * Factory for
 * [Destination.SettingsDestination.SettingsEditDestination.SettingsEditNickname]
 */
internal object SettingsEditNicknameFactory : (Bundle) -> Destination {

    override fun invoke(bundle: Bundle): Destination = Destination
            .SettingsDestination.SettingsEditDestination.SettingsEditNickname(bundle)
}
