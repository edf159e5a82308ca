/*
 * Maps user-state payloads in an envelope stream to UserIdBatch values and drops all other payload
 * kinds.
 */
package app.midetra.events

import app.presence.UserState
import app.protocol.Envelope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull

fun Flow<Envelope.Payload>.transformUserStateEvents(): Flow<UserIdBatch> =
    mapNotNull { envelopePayload ->
        when (envelopePayload) {
            is Envelope.Payload.UserState -> {
                // The first argument is true only when the status is ONLINE.
                with(envelopePayload.id) { UserIdBatch(type == UserState.UserStatus.ONLINE, user_id) }
            }

            else -> null
        }
    }
