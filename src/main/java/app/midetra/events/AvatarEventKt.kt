/*
 * Exposes skin-event filtering as an extension on a payload flow.
 */
package app.midetra.events

import app.protocol.Envelope
import kotlinx.coroutines.flow.Flow

fun Flow<Envelope.Payload>.transformSkinEvents(): Flow<AvatarEvent> = SkinEventFlow(this)
