/*
 * Turns a stream of protocol envelope payloads into contact events, keeping only the three contact
 * payload kinds and dropping all other payloads.
 */
package app.midetra.events

import app.midetra.data.model.ContactData
import app.protocol.Envelope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull

fun Flow<Envelope.Payload>.transformContactEvents(): Flow<ContactEvent> {
    // mapNotNull discards the null from the else branch, so unrelated payloads emit nothing. Added
    // and updated payloads map each contact through ContactData.fromContact, while a removal
    // carries only contact_id.
    return mapNotNull { payload ->
        when (payload) {
            is Envelope.Payload.ContactsAddedEventBody -> ContactEvent.Added(
                payload.id.contact.map { ContactData.fromContact(it) }
            )

            is Envelope.Payload.ContactsRemovedEvent -> ContactEvent.Removed(
                payload.id.contact_id
            )

            is Envelope.Payload.ContactsUpdatedEvent -> ContactEvent.Updated(
                payload.id.contact.map { ContactData.fromContact(it) }
            )

            else -> null
        }
    }
}
