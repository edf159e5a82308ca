/*
 * Exposes block-event filtering as an extension on a payload flow.
 */
package app.midetra.events

import app.protocol.Envelope
import kotlinx.coroutines.flow.Flow

fun Flow<Envelope.Payload>.transformBlackListEvents(): Flow<BlockEvent> = BlackListEventFlow(this)
