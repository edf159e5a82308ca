/*
 * Defines the protocol Envelope message, which carries a MessageType plus any unknown fields and
 * hands both the companion ADAPTER and those fields to the wire base class. Nested inside it, the
 * sealed Payload hierarchy gives each request, response or event message its own wrapper case, so
 * code that switches on a Payload can name every possible kind.
 */
package app.protocol

/**
 * Both constructor values are private. unknownFields defaults to an empty ByteString, so an
 * Envelope built directly in code carries no extra bytes unless the caller supplies them.
 */
class Envelope(
    private val type: MessageType,
    private val unknownFields: okio.ByteString = okio.ByteString.EMPTY
) : com.squareup.wire.d_2<Envelope, Nothing?>(app.protocol.Envelope.Companion.ADAPTER, unknownFields) {
    /**
     * Payload is sealed, so a when over it that lists every subclass needs no else branch, and
     * adding a new case makes such a when fail to compile until the case is handled. Each case is
     * a data class with a single property, so equals, hashCode and copy depend only on the wrapped
     * message.
     */
    sealed class Payload {
        /**
         * Each case's property name is its message type name starting in lowercase.
         */
        data class AuthenticationRequest(val authenticationRequest: app.protocol.auth.AuthenticationRequest) : app.protocol.Envelope.Payload()

        /**
         * Singular AddContactRequest and plural AddContactsRequest further down are separate
         * classes; choosing the wrong one still compiles but wraps a different message.
         */
        data class AddContactRequest(val addContactRequest: app.protocol.contacts.AddContactRequest) :
            app.protocol.Envelope.Payload()

        data class AddContactResponse(val addContactResponse: app.protocol.contacts.AddContactResponse) : app.protocol.Envelope.Payload()

        data class ContactsRemovedEvent(val contactsRemovedEvent: app.protocol.contacts.events.ContactsRemovedEvent) :
            app.protocol.Envelope.Payload()

        data class BlacklistResponse(val blacklistResponse: app.protocol.profile.BlacklistResponse) : app.protocol.Envelope.Payload()

        data class MessageSentEvent(val messageSentEvent: app.protocol.chat.event.MessageSentEvent) :
            app.protocol.Envelope.Payload()

        data class AddContactsRequest(val addContactsRequest: app.protocol.contacts.AddContactsRequest) :
            app.protocol.Envelope.Payload()

        data class AddContactsResponse(val addContactsResponse: app.protocol.contacts.AddContactsResponse) : app.protocol.Envelope.Payload()

        data class UpdateContactsRequest(val updateContactsRequest: app.protocol.contacts.UpdateContactsRequest) :
            app.protocol.Envelope.Payload()

        data class UpdateContactsResponse(val updateContactsResponse: app.protocol.contacts.UpdateContactsResponse) : app.protocol.Envelope.Payload()

        data class RemoveContactsRequest(val removeContactsRequest: app.protocol.contacts.RemoveContactsRequest) :
            app.protocol.Envelope.Payload()

        data class RemoveContactsResponse(val removeContactsResponse: app.protocol.contacts.RemoveContactsResponse) : app.protocol.Envelope.Payload()

        data class MessageResponse(val messageResponse: app.protocol.chat.MessageResponse) :
            app.protocol.Envelope.Payload()

        data class CreateDialogRequest(val createDialogRequest: app.protocol.chat.dialog.CreateDialogRequest) :
            app.protocol.Envelope.Payload()

        data class CreateDialogResponse(val createDialogResponse: app.protocol.chat.dialog.CreateDialogResponse) : app.protocol.Envelope.Payload()

        data class ProfileRemovedEvent(val profileRemovedEvent: app.protocol.profile.events.ProfileRemovedEvent) :
            app.protocol.Envelope.Payload()

        data class DialogAcceptedEvent(val dialogAcceptedEvent: app.protocol.chat.dialog.event.DialogAcceptedEvent) :
            app.protocol.Envelope.Payload()

        /**
         * These five events from app.protocol.chat.event are separate cases, so a handler must
         * match each one on its own.
         */
        data class MessageRecordingAudioEvent(val messageRecordingAudioEvent: app.protocol.chat.event.MessageRecordingAudioEvent) :
            app.protocol.Envelope.Payload()

        data class MessageSendingFileEvent(val messageSendingFileEvent: app.protocol.chat.event.MessageSendingFileEvent) :
            app.protocol.Envelope.Payload()

        data class MessageSendingPhotoEvent(val messageSendingPhotoEvent: app.protocol.chat.event.MessageSendingPhotoEvent) :
            app.protocol.Envelope.Payload()

        data class MessageSendingVideoEvent(val messageSendingVideoEvent: app.protocol.chat.event.MessageSendingVideoEvent) :
            app.protocol.Envelope.Payload()

        data class MessageRecordingChumojiEvent(val messageRecordingChumojiEvent: app.protocol.chat.event.MessageRecordingChumojiEvent) :
            app.protocol.Envelope.Payload()

        /**
         * LastOnlineRequest comes from the profile package, unlike the contacts and chat messages
         * above it.
         */
        data class LastOnlineRequest(val lastOnlineRequest: app.protocol.profile.LastOnlineRequest) : app.protocol.Envelope.Payload()
    }
}
