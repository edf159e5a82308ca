package app.midetra.protocol.modules

import app.midetra.protocol.ProtocolSocket
import app.midetra.protocol.ProtocolModule
import app.midetra.protocol.result.ProtocolResult
import app.protocol.Envelope.MessageType
import app.protocol.Envelope.Payload
import app.contacts.AddContactRequest
import app.protocol.contacts.AddContactsRequest
import app.contacts.ContactsRequest
import app.contacts.RemoveContactRequest
import app.protocol.contacts.RemoveContactsRequest
import app.contacts.UpdateContactRequest
import app.protocol.contacts.UpdateContactsRequest

class ContactModule(
    protocolSocket: ProtocolSocket
) : BaseModule(protocolSocket),
    ProtocolModule {

    /**
     * Only these request types may be sent by this module. The three server events are registered
     * so they reach this module instead of being treated as replies.
     */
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
        registerEventTypes(
            MessageType.ContactsAddedEvent,
            MessageType.ContactsRemovedEvent,
            MessageType.ContactsUpdatedEvent
        )
    }

    /**
     * All contacts go in one batch request and get one response. An empty list still sends a
     * request.
     */
    suspend fun addContacts(contacts: List<AddContactRequest>): ProtocolResult<Payload.AddContactsResponse> {
        val packet = createPacket(
            messageType = MessageType.AddContactsRequest,
            payload = Payload.AddContactsRequestCase(AddContactsRequest(contacts))
        )
        return sendRequest(packet)
    }

    /**
     * The request body is empty, so the server decides which contacts to return.
     */
    suspend fun getContacts(): ProtocolResult<Payload.ContactsResponseBody> {
        val packet = createPacket(
            messageType = MessageType.ContactsRequest,
            payload = Payload.ContactsRequestBody(ContactsRequest())
        )
        return sendRequest(packet)
    }

    /**
     * Each id becomes its own RemoveContactRequest inside one batch. Order and duplicates are
     * passed on unchanged.
     */
    suspend fun removeContacts(contactIds: List<String>): ProtocolResult<Payload.RemoveContactsResponse> {
        val packet = createPacket(
            messageType = MessageType.RemoveContactsRequest,
            payload = Payload.RemoveContactsRequestCase(
                RemoveContactsRequest(
                    contacts = contactIds.map { RemoveContactRequest(contactId = it) }
                )
            )
        )
        return sendRequest(packet)
    }

    suspend fun updateContacts(contacts: List<UpdateContactRequest>): ProtocolResult<Payload.UpdateContactsResponse> {
        val packet = createPacket(
            messageType = MessageType.UpdateContactsRequest,
            payload = Payload.UpdateContactsRequestCase(UpdateContactsRequest(contacts))
        )
        return sendRequest(packet)
    }
}
