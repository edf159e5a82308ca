/*
 * Derives settings events from profile-update payloads by mapping the embedded profile to user
 * settings with toUserSettings.
 */
package app.midetra.events

import app.midetra.data.repository.UserSettingsMappingKt.toUserSettings
import app.protocol.Envelope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull

fun Flow<Envelope.Payload>.transformUserSettingsEvents(): Flow<SettingsEvent> {
    // Updates that lack a profile, and every other payload, yield null and are dropped.
    return mapNotNull { payload ->
        when (payload) {
            is Envelope.Payload.ProfileUpdatedEvent -> payload.id.profile?.let { profile ->
                SettingsEvent.SettingsUpdated(toUserSettings(profile))
            }

            else -> null
        }
    }
}
