/*
 * Sends contact operations to the server, and each call suspends until send returns a
 * ProtocolResult typed to the matching response payload. init registers seven request types with
 * registerAllowedTypes and three server event types with registerHandlers. Every public method
 * wraps its arguments in a request message and puts it in the matching Payload case through
 * createPacket. It then returns the result of send unchanged.
 */
package app.midetra.protocol.modules

import app.midetra.protocol.ProtocolSocket
import app.midetra.protocol.ProtocolModule
import app.midetra.protocol.result.ProtocolResult
import app.protocol.Envelope.MessageType
import app.protocol.Envelope.Payload
import app.contacts.AddContactRequest
import app.contacts.AddContactsRequest
import app.contacts.ContactsRequest
import app.contacts.RemoveContactRequest
import app.contacts.RemoveContactsRequest
import app.contacts.UpdateContactRequest
import app.contacts.UpdateContactsRequest

/**
 * Implements ProtocolModule.ContactsModule on top of BaseModule, using the socket it is given.
 */
class ContactModule(
    protocolSocket: ProtocolSocket
) : BaseModule(protocolSocket),
    ProtocolModule.ContactsModule {

    init {
        // Запросы этого модуля
        registerAllowedTypes(
            MessageType.AddContactRequest,
            MessageType.AddContactsRequest,
            MessageType.ContactsRequest,
            MessageType.RemoveContactRequest,
            MessageType.RemoveContactsRequest,
            MessageType.UpdateContactRequest,
            MessageType.UpdateContactsRequest
        )

        // События от сервера
        registerHandlers(
            MessageType.ContactsAddedEvent,
            MessageType.ContactsRemovedEvent,
            MessageType.ContactsUpdatedEvent
        )
    }

    /**
     * The list is forwarded as is, so an empty list still produces a request.
     */
    suspend fun addContacts(contacts: List<AddContactRequest>): ProtocolResult<Payload.AddContactsResponse> {
        val packet = createPacket(
            type = MessageType.AddContactsRequest,
            payload = Payload.AddContactsRequest(AddContactsRequest(contacts))
        )
        // Kotlin infers the type argument of send from this method's declared return type.
        return send(packet)
    }

    suspend fun getContacts(): ProtocolResult<Payload.ContactsResponseBody> {
        // The request is built from a default ContactsRequest() because the method takes no
        // arguments.
        val packet = createPacket(
            type = MessageType.ContactsRequest,
            payload = Payload.ContactsRequestBody(ContactsRequest())
        )
        return send(packet)
    }

    suspend fun removeContacts(contactIds: List<String>): ProtocolResult<Payload.RemoveContactsResponse> {
        // Each id becomes its own RemoveContactRequest, so ["a", "b"] gives a batch of two
        // entries, and duplicate ids are kept.
        val packet = createPacket(
            type = MessageType.RemoveContactsRequest,
            payload = Payload.RemoveContactsRequest(
                RemoveContactsRequest(
                    contactIds.map { RemoveContactRequest(contact_id = it) }
                )
            )
        )
        return send(packet)
    }

    suspend fun updateContacts(contacts: List<UpdateContactRequest>): ProtocolResult<Payload.UpdateContactsResponse> {
        // As in addContacts, the update entries go out unchanged inside one UpdateContactsRequest.
        val packet = createPacket(
            type = MessageType.UpdateContactsRequest,
            payload = Payload.UpdateContactsRequest(UpdateContactsRequest(contacts))
        )
        return send(packet)
    }
}
