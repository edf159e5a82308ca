/*
 * Declares a Wire-based protocol envelope holding a request id, a message type and unknown-field
 * data, plus a sealed Payload hierarchy whose variants each hold one typed message from the
 * contacts, profile, world, user-blocking, auth or dialog packages. Because Payload is sealed, a
 * `when` expression over it must cover every variant, so adding one forces each such `when` to
 * handle it.
 */
package app.protocol

import com.squareup.wire.Message

/**
 * Envelope passes itself as Message's first type argument, so anything Wire's base class types by
 * that parameter is typed as Envelope here.
 */
class Envelope : Message<Envelope, Any> {

    /**
     * All three fields are private and no accessors are shown, so only code inside Envelope reads
     * them.
     */
    private val requestId: String
    private val type: MessageType
    private val rawUnknownFields: h.i_2

    // Each subclass wraps exactly one message kind.
    sealed class Payload {
        /**
         * Variants are data classes, so two payloads are equal when their wrapped messages are
         * equal, and each destructures into its single message.
         */
        data class AddContactsResponse(val addContactsResponse: app.protocol.contacts.AddContactsResponse) : Payload()
        data class AddContactResponse(val addContactResponse: app.protocol.contacts.AddContactResponse) : Payload()
        data class ContactsRemovedEvent(val contactsRemovedEvent: app.protocol.contacts.event.ContactsRemovedEvent) : Payload()
        data class CustomSkinResponse(val customSkinResponse: app.profile.CustomSkinResponse) : Payload()
        /**
         * Requests, responses and events share this one hierarchy, so a variant's direction
         * follows only from which variant it is.
         */
        data class CreateWorldRequest(val createWorldRequest: app.world.CreateWorldRequest) : Payload()
        data class UnblockUserRequest(val unblockUserRequest: app.profile.UnblockUserRequest) : Payload()
        data class UnblockUserResponse(val unblockUserResponse: app.profile.UnblockUserResponse) : Payload()
        data class UserBlockedEvent(val userBlockedEvent: app.user.blocking.UserBlockedEvent) : Payload()
        data class UserUnblockedEvent(val userUnblockedEvent: app.user.blocking.UserUnblockedEvent) : Payload()
        data class AppleAuthenticationRequest(val appleAuthenticationRequest: app.auth.AppleAuthenticationRequest) : Payload()
        data class GoogleAuthenticationRequest(val googleAuthenticationRequest: app.auth.GoogleAuthenticationRequest) : Payload()
        data class UpdateProfileFinishRequest(val updateProfileFinishRequest: app.profile.UpdateProfileFinishRequest) : Payload()
        data class UpdateProfileFinishResponse(val updateProfileFinishResponse: app.profile.UpdateProfileFinishResponse) : Payload()
        // Dialog proto messages
        data class AddDialogMemberRequest(val addDialogMemberRequest: app.dialog.proto.AddDialogMemberRequest) : Payload()
        data class AddDialogMemberResponse(val addDialogMemberResponse: app.dialog.proto.AddDialogMemberResponse) : Payload()
        data class RemoveDialogMemberRequest(val removeDialogMemberRequest: app.dialog.proto.RemoveDialogMemberRequest) : Payload()
        data class RemoveDialogMemberResponse(val removeDialogMemberResponse: app.dialog.proto.RemoveDialogMemberResponse) : Payload()
        data class LeaveDialogRequest(val leaveDialogRequest: app.dialog.proto.LeaveDialogRequest) : Payload()
        data class LeaveDialogResponse(val leaveDialogResponse: app.dialog.proto.LeaveDialogResponse) : Payload()
        data class UpdateDialogInfoRequest(val updateDialogInfoRequest: app.dialog.proto.UpdateDialogInfoRequest) : Payload()
        data class UpdateDialogInfoResponse(val updateDialogInfoResponse: app.dialog.proto.UpdateDialogInfoResponse) : Payload()
        /**
         * This event comes from app.dialog.event, unlike the other dialog variants, which come
         * from app.dialog.proto.
         */
        data class DialogMemberJoinedEvent(val dialogMemberJoinedEvent: app.dialog.event.DialogMemberJoinedEvent) : Payload()
    }
}
