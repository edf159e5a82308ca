/*
 * Converts protocol payloads into profile events. An update emits ProfileData built from the
 * embedded profile, and a removal emits the user id.
 */
package app.midetra.events

import app.midetra.data.model.ProfileData
import app.protocol.Envelope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull

fun Flow<Envelope.Payload>.transformProfileEvents(): Flow<ProfileEvent> {
    // An update whose profile is null maps to null, so mapNotNull drops it just like an unrelated
    // payload.
    return mapNotNull { payload ->
        when (payload) {
            is Envelope.Payload.ProfileUpdatedEvent -> payload.id.profile?.let { profileEntity ->
                ProfileEvent.ProfileUpdated(
                    ProfileData.Companion.fromProfile(profileEntity)
                )
            }

            is Envelope.Payload.ProfileRemovedEvent -> ProfileEvent.ProfileRemoved(
                payload.id.userId
            )

            else -> null
        }
    }
}
