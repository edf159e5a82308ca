/*
 * Models a protocol envelope that keeps a message type and unknown fields privately and hands the
 * unknown fields, with ADAPTER, to a superclass from the com.squareup.wire package. Its nested
 * sealed Payload class has 22 wrapper variants, each holding one request, response or event
 * message from the auth, contacts, profile, chat or attachment packages. Every variant keeps its
 * message in a single public val and writes its own value-style equals, hashCode and toString, so
 * comparing, hashing and printing a variant all pass straight through to the wrapped message.
 * Because Payload is sealed, a when over it can be exhaustive without an else branch. Only two
 * variants also declare component1 and so support destructuring.
 */
package app.protocol

/**
 * Both constructor values are private, so callers cannot read the message type or unknown fields
 * through this class's own members. unknownFields is also passed to the superclass constructor
 * along with ADAPTER, so the superclass gets the same value this class keeps.
 */
class Envelope(
    private val type: Envelope.MessageType,
    private val unknownFields: h.i_2,
) : com.squareup.wire.d_2<Envelope, Any>(ADAPTER, unknownFields) {

    // Each variant wraps exactly one message carried by the envelope.
    sealed class Payload {
        /**
         * Wraps the auth-package response. Unlike most variants it declares component1, so a
         * destructuring declaration such as val (response) = payload compiles for this variant.
         */
        class AuthenticationResponse(
            val authenticationResponse: app.protocol.auth.AuthenticationResponse,
        ) : Payload() {
            /**
             * Returns the wrapped message unchanged. The operator modifier on a method named
             * component1 is what lets Kotlin destructuring use it: val (r) =
             * AuthenticationResponse(x) binds r to x.
             */
            operator fun component1(): app.protocol.auth.AuthenticationResponse {
                return authenticationResponse
            }

            /**
             * The identity check returns true for self-comparison without touching the wrapped
             * message. After that, the is-check rejects null and every other Payload variant.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) {
                    return true
                }
                // The simple name here resolves to this nested variant, not to the auth-package
                // type, because the wrapped type is only written with its full package path. A
                // wrapper therefore never equals a bare auth response.
                if (other !is AuthenticationResponse) {
                    return false
                }
                // Equality depends entirely on the wrapped message's own equals, so two wrappers
                // around distinct but equal messages compare equal.
                return authenticationResponse == other.authenticationResponse
            }

            /**
             * Hashes only the wrapped message, which keeps it consistent with equals. A wrapper
             * and its bare message share a hash code but still compare unequal, which hash-based
             * collections handle through equals.
             */
            override fun hashCode(): Int {
                return authenticationResponse.hashCode()
            }

            /**
             * Delegates to the wrapped message's toString inside a fixed frame, giving text of the
             * form AuthenticationResponse(authenticationResponse=...).
             */
            override fun toString(): String {
                return ("AuthenticationResponse(authenticationResponse=$authenticationResponse)")
            }
        }

        /**
         * Follows the same equals, hashCode and toString pattern but declares no component1, so
         * destructuring this variant does not compile.
         */
        class AddContactRequest(
            val addContactRequest: app.protocol.contacts.AddContactRequest,
        ) : Payload() {
            override fun equals(other: Any?): Boolean {
                if (this === other) {
                    return true
                }
                // As with the auth variant, this name means the nested Payload class. A raw
                // contacts-package AddContactRequest passed in fails this check and yields false.
                if (other !is AddContactRequest) {
                    return false
                }
                return addContactRequest == other.addContactRequest
            }

            override fun hashCode(): Int {
                return addContactRequest.hashCode()
            }

            override fun toString(): String {
                return ("AddContactRequest(addContactRequest=$addContactRequest)")
            }
        }

        /**
         * Response counterpart from the contacts package. Its members mirror the request variant,
         * apart from the wrapped type.
         */
        class AddContactResponse(
            val addContactResponse: app.protocol.contacts.AddContactResponse,
        ) : Payload() {
            override fun equals(other: Any?): Boolean {
                if (this === other) {
                    return true
                }
                if (other !is AddContactResponse) {
                    return false
                }
                // Two AddContactResponse wrappers are equal exactly when their wrapped responses
                // are equal by that type's equals.
                return addContactResponse == other.addContactResponse
            }

            override fun hashCode(): Int {
                return addContactResponse.hashCode()
            }

            override fun toString(): String {
                return ("AddContactResponse(addContactResponse=$addContactResponse)")
            }
        }

        /**
         * Wraps an event from the contacts.events package. Equality and hashing pass through to
         * that event.
         */
        class ContactsRemovedEvent(
            val contactsRemovedEvent: app.protocol.contacts.events.ContactsRemovedEvent,
        ) : Payload() {
            override fun equals(other: Any?): Boolean {
                if (this === other) {
                    return true
                }
                if (other !is ContactsRemovedEvent) {
                    return false
                }
                return contactsRemovedEvent == other.contactsRemovedEvent
            }

            override fun hashCode(): Int {
                return contactsRemovedEvent.hashCode()
            }

            override fun toString(): String {
                return ("ContactsRemovedEvent(contactsRemovedEvent=$contactsRemovedEvent)")
            }
        }

        /**
         * The wrapped type comes from the profile package, although the variant sits beside the
         * contact variants in this class.
         */
        class BlacklistResponse(
            val blacklistResponse: app.protocol.profile.BlacklistResponse,
        ) : Payload() {
            override fun equals(other: Any?): Boolean {
                if (this === other) {
                    return true
                }
                if (other !is BlacklistResponse) {
                    return false
                }
                return blacklistResponse == other.blacklistResponse
            }

            override fun hashCode(): Int {
                return blacklistResponse.hashCode()
            }

            override fun toString(): String {
                return ("BlacklistResponse(blacklistResponse=$blacklistResponse)")
            }
        }

        /**
         * Wraps a chat-package response. Payload declares no matching request variant, so a match
         * over Payload sees only this response side of message removal.
         */
        class RemoveMessageResponse(
            val removeMessageResponse: app.protocol.chat.RemoveMessageResponse,
        ) : Payload() {
            override fun equals(other: Any?): Boolean {
                if (this === other) {
                    return true
                }
                if (other !is RemoveMessageResponse) {
                    return false
                }
                return removeMessageResponse == other.removeMessageResponse
            }

            override fun hashCode(): Int {
                return removeMessageResponse.hashCode()
            }

            override fun toString(): String {
                return ("RemoveMessageResponse(removeMessageResponse=$removeMessageResponse)")
            }
        }

        /**
         * The wrapped type comes from app.chat.attachment, the only wrapped type outside the
         * app.protocol tree. The variant name also differs from the wrapped type's simple name,
         * UploadLinkRequest.
         */
        class MessageAttachmentUploadLinkRequest(
            val messageAttachmentUploadLinkRequest: app.chat.attachment.UploadLinkRequest,
        ) : Payload() {
            override fun equals(other: Any?): Boolean {
                if (this === other) {
                    return true
                }
                if (other !is MessageAttachmentUploadLinkRequest) {
                    return false
                }
                // Delegates to the wrapped UploadLinkRequest's equals. The similarly named
                // response wrapper is a separate class and has already failed the is-check above.
                return messageAttachmentUploadLinkRequest == other.messageAttachmentUploadLinkRequest
            }

            override fun hashCode(): Int {
                return messageAttachmentUploadLinkRequest.hashCode()
            }

            override fun toString(): String {
                return ("MessageAttachmentUploadLinkRequest(messageAttachmentUploadLinkRequest=$messageAttachmentUploadLinkRequest)")
            }
        }

        /**
         * Response side of the attachment upload link exchange, also wrapping a type from
         * app.chat.attachment.
         */
        class MessageAttachmentUploadLinkResponse(
            val messageAttachmentUploadLinkResponse: app.chat.attachment.UploadLinkResponse,
        ) : Payload() {
            override fun equals(other: Any?): Boolean {
                if (this === other) {
                    return true
                }
                if (other !is MessageAttachmentUploadLinkResponse) {
                    return false
                }
                // Two response wrappers compare equal exactly when their wrapped
                // UploadLinkResponse values do.
                return messageAttachmentUploadLinkResponse == other.messageAttachmentUploadLinkResponse
            }

            override fun hashCode(): Int {
                return messageAttachmentUploadLinkResponse.hashCode()
            }

            override fun toString(): String {
                return ("MessageAttachmentUploadLinkResponse(messageAttachmentUploadLinkResponse=$messageAttachmentUploadLinkResponse)")
            }
        }

        /**
         * First of four variants wrapping chat.event types: delivered, displayed, removed and
         * typing. Each is its own class, so wrappers of different kinds never compare equal.
         */
        class MessageDeliveredEvent(
            val messageDeliveredEvent: app.protocol.chat.event.MessageDeliveredEvent,
        ) : Payload() {
            override fun equals(other: Any?): Boolean {
                if (this === other) {
                    return true
                }
                if (other !is MessageDeliveredEvent) {
                    return false
                }
                return messageDeliveredEvent == other.messageDeliveredEvent
            }

            override fun hashCode(): Int {
                return messageDeliveredEvent.hashCode()
            }

            override fun toString(): String {
                return ("MessageDeliveredEvent(messageDeliveredEvent=$messageDeliveredEvent)")
            }
        }

        /**
         * Wraps the displayed event from chat.event. Equality, hashing and printing all defer to
         * that event.
         */
        class MessageDisplayedEvent(
            val messageDisplayedEvent: app.protocol.chat.event.MessageDisplayedEvent,
        ) : Payload() {
            override fun equals(other: Any?): Boolean {
                if (this === other) {
                    return true
                }
                if (other !is MessageDisplayedEvent) {
                    return false
                }
                return messageDisplayedEvent == other.messageDisplayedEvent
            }

            override fun hashCode(): Int {
                return messageDisplayedEvent.hashCode()
            }

            override fun toString(): String {
                return ("MessageDisplayedEvent(messageDisplayedEvent=$messageDisplayedEvent)")
            }
        }

        /**
         * Wraps a chat.event type. It is distinct from the RemoveMessageResponse variant, which
         * wraps a chat-package response rather than an event.
         */
        class MessageRemovedEvent(
            val messageRemovedEvent: app.protocol.chat.event.MessageRemovedEvent,
        ) : Payload() {
            override fun equals(other: Any?): Boolean {
                if (this === other) {
                    return true
                }
                if (other !is MessageRemovedEvent) {
                    return false
                }
                return messageRemovedEvent == other.messageRemovedEvent
            }

            override fun hashCode(): Int {
                return messageRemovedEvent.hashCode()
            }

            override fun toString(): String {
                return ("MessageRemovedEvent(messageRemovedEvent=$messageRemovedEvent)")
            }
        }

        /**
         * Wraps the typing event from chat.event. Its members have the same structure as the other
         * event variants.
         */
        class MessageTypingEvent(
            val messageTypingEvent: app.protocol.chat.event.MessageTypingEvent,
        ) : Payload() {
            override fun equals(other: Any?): Boolean {
                if (this === other) {
                    return true
                }
                if (other !is MessageTypingEvent) {
                    return false
                }
                return messageTypingEvent == other.messageTypingEvent
            }

            override fun hashCode(): Int {
                return messageTypingEvent.hashCode()
            }

            override fun toString(): String {
                return ("MessageTypingEvent(messageTypingEvent=$messageTypingEvent)")
            }
        }

        /**
         * Wraps a request from the chat.dialog package. It starts the group of dialog request,
         * response and event variants.
         */
        class DialogsRequest(
            val dialogsRequest: app.protocol.chat.dialog.DialogsRequest,
        ) : Payload() {
            override fun equals(other: Any?): Boolean {
                if (this === other) {
                    return true
                }
                if (other !is DialogsRequest) {
                    return false
                }
                return dialogsRequest == other.dialogsRequest
            }

            override fun hashCode(): Int {
                return dialogsRequest.hashCode()
            }

            override fun toString(): String {
                return ("DialogsRequest(dialogsRequest=$dialogsRequest)")
            }
        }

        /**
         * The second and last variant with component1. Destructuring works here and on
         * AuthenticationResponse but on no other Payload variant.
         */
        class DialogsResponse(
            val dialogsResponse: app.protocol.chat.dialog.DialogsResponse,
        ) : Payload() {
            /**
             * Returns the wrapped dialogs response, so val (dialogs) = DialogsResponse(d) binds
             * dialogs to d.
             */
            operator fun component1(): app.protocol.chat.dialog.DialogsResponse {
                return dialogsResponse
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) {
                    return true
                }
                if (other !is DialogsResponse) {
                    return false
                }
                // Equal wrappers require equal wrapped responses. A DialogsRequest never matches
                // here because it fails the is-check first.
                return dialogsResponse == other.dialogsResponse
            }

            override fun hashCode(): Int {
                return dialogsResponse.hashCode()
            }

            override fun toString(): String {
                return ("DialogsResponse(dialogsResponse=$dialogsResponse)")
            }
        }

        /**
         * Wraps the chat.dialog removal request. Its paired response variant follows.
         */
        class RemoveDialogRequest(
            val removeDialogRequest: app.protocol.chat.dialog.RemoveDialogRequest,
        ) : Payload() {
            override fun equals(other: Any?): Boolean {
                if (this === other) {
                    return true
                }
                if (other !is RemoveDialogRequest) {
                    return false
                }
                return removeDialogRequest == other.removeDialogRequest
            }

            override fun hashCode(): Int {
                return removeDialogRequest.hashCode()
            }

            override fun toString(): String {
                return ("RemoveDialogRequest(removeDialogRequest=$removeDialogRequest)")
            }
        }

        /**
         * Response counterpart to RemoveDialogRequest, with the same member pattern.
         */
        class RemoveDialogResponse(
            val removeDialogResponse: app.protocol.chat.dialog.RemoveDialogResponse,
        ) : Payload() {
            override fun equals(other: Any?): Boolean {
                if (this === other) {
                    return true
                }
                if (other !is RemoveDialogResponse) {
                    return false
                }
                return removeDialogResponse == other.removeDialogResponse
            }

            override fun hashCode(): Int {
                return removeDialogResponse.hashCode()
            }

            override fun toString(): String {
                return ("RemoveDialogResponse(removeDialogResponse=$removeDialogResponse)")
            }
        }

        /**
         * Wraps a type from chat.dialog.event. It has the same pass-through members as the other
         * wrappers.
         */
        class DialogCreatedEvent(
            val dialogCreatedEvent: app.protocol.chat.dialog.event.DialogCreatedEvent,
        ) : Payload() {
            override fun equals(other: Any?): Boolean {
                if (this === other) {
                    return true
                }
                if (other !is DialogCreatedEvent) {
                    return false
                }
                return dialogCreatedEvent == other.dialogCreatedEvent
            }

            override fun hashCode(): Int {
                return dialogCreatedEvent.hashCode()
            }

            override fun toString(): String {
                return ("DialogCreatedEvent(dialogCreatedEvent=$dialogCreatedEvent)")
            }
        }

        /**
         * Distinct from RemoveDialogResponse: this variant wraps a chat.dialog.event type, and
         * that variant wraps a chat.dialog response.
         */
        class DialogRemovedEvent(
            val dialogRemovedEvent: app.protocol.chat.dialog.event.DialogRemovedEvent,
        ) : Payload() {
            override fun equals(other: Any?): Boolean {
                if (this === other) {
                    return true
                }
                if (other !is DialogRemovedEvent) {
                    return false
                }
                return dialogRemovedEvent == other.dialogRemovedEvent
            }

            override fun hashCode(): Int {
                return dialogRemovedEvent.hashCode()
            }

            override fun toString(): String {
                return ("DialogRemovedEvent(dialogRemovedEvent=$dialogRemovedEvent)")
            }
        }

        /**
         * Wraps the request type from the chat.history package.
         */
        class MessageHistoryRequest(
            val messageHistoryRequest: app.protocol.chat.history.MessageHistoryRequest,
        ) : Payload() {
            override fun equals(other: Any?): Boolean {
                if (this === other) {
                    return true
                }
                if (other !is MessageHistoryRequest) {
                    return false
                }
                return messageHistoryRequest == other.messageHistoryRequest
            }

            override fun hashCode(): Int {
                return messageHistoryRequest.hashCode()
            }

            override fun toString(): String {
                return ("MessageHistoryRequest(messageHistoryRequest=$messageHistoryRequest)")
            }
        }

        /**
         * Response side of the history exchange, from the same chat.history package.
         */
        class MessageHistoryResponse(
            val messageHistoryResponse: app.protocol.chat.history.MessageHistoryResponse,
        ) : Payload() {
            override fun equals(other: Any?): Boolean {
                if (this === other) {
                    return true
                }
                if (other !is MessageHistoryResponse) {
                    return false
                }
                return messageHistoryResponse == other.messageHistoryResponse
            }

            override fun hashCode(): Int {
                return messageHistoryResponse.hashCode()
            }

            override fun toString(): String {
                return ("MessageHistoryResponse(messageHistoryResponse=$messageHistoryResponse)")
            }
        }

        /**
         * Wraps a request from the profile package. It is one of three profile-package wrappers,
         * along with BlacklistResponse and GetProfileResponse.
         */
        class GetProfileRequest(
            val getProfileRequest: app.protocol.profile.GetProfileRequest,
        ) : Payload() {
            override fun equals(other: Any?): Boolean {
                if (this === other) {
                    return true
                }
                if (other !is GetProfileRequest) {
                    return false
                }
                return getProfileRequest == other.getProfileRequest
            }

            override fun hashCode(): Int {
                return getProfileRequest.hashCode()
            }

            override fun toString(): String {
                return ("GetProfileRequest(getProfileRequest=$getProfileRequest)")
            }
        }

        /**
         * Last variant in the sealed hierarchy. Like the others, it is final by Kotlin's default,
         * so the is-check in equals matches exactly this class.
         */
        class GetProfileResponse(
            val getProfileResponse: app.protocol.profile.GetProfileResponse,
        ) : Payload() {
            override fun equals(other: Any?): Boolean {
                if (this === other) {
                    return true
                }
                if (other !is GetProfileResponse) {
                    return false
                }
                return getProfileResponse == other.getProfileResponse
            }

            override fun hashCode(): Int {
                return getProfileResponse.hashCode()
            }

            /**
             * Uses the same frame as every other variant, so printed payloads show the variant
             * name and field name before the wrapped message's own text.
             */
            override fun toString(): String {
                return ("GetProfileResponse(getProfileResponse=$getProfileResponse)")
            }
        }
    }
}
