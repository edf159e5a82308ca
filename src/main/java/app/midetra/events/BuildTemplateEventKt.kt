/*
 * Exposes template-event filtering as an extension on a payload flow.
 */
package app.midetra.events

import app.protocol.Envelope
import kotlinx.coroutines.flow.Flow

fun Flow<Envelope.Payload>.transformBuildTemplateEvents(): Flow<TemplateEvent> = BuildTemplateEventFlow(this)
