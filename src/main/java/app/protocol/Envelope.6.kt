/*
 * Declares a protocol envelope that holds a message type and the Wire unknown fields. Alongside it
 * sits a sealed family of Payload wrappers, each holding exactly one generated message from the
 * protocol, device, profile, contacts, auth, message or presence packages. Every wrapper gives its
 * message value semantics: equals and hashCode delegate to the wrapped message. So two wrappers of
 * the same subclass holding equal messages are equal, and wrappers of different subclasses never
 * are. Because Payload is sealed, code can match on the subclass to recover the concrete message,
 * and no shared state or call order is involved.
 */
package app.protocol

import com.squareup.wire.Message
import okio.ByteString

/**
 * Universal wrapper for all protocol messages
 */
class Envelope(
    val type: MessageType,
    unknownFields: ByteString
) : Message<Envelope, Nothing>(ADAPTER, unknownFields) {
    /**
     * Payload is sealed, so the only direct subclasses are the ones declared below, and every
     * exhaustive when over a Payload must gain a branch whenever one is added. Envelope, as
     * declared, holds only type and unknownFields and has no property of type Payload.
     */
    sealed class Payload {
        /**
         * Inside Payload the simple name Ping resolves to this nested class, so the wrapped
         * message type has to be written with its full package name. The same shadowing is why
         * every wrapper below names its message type fully qualified.
         */
        class Ping(val ping: app.protocol.Ping) : Payload() {
            /**
             * The identity check is a shortcut. The is-check then rejects null and every other
             * Payload subclass, so a Ping never equals a Pong even if the wrapped messages would
             * compare equal. Here Ping means Payload.Ping, not app.protocol.Ping.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Ping) return false
                if (ping != other.ping) return false
                return true
            }

            /**
             * Delegating to the wrapped message means wrappers that are equal by the method above
             * also share a hash code, which keeps them consistent as set elements or map keys.
             */
            override fun hashCode(): Int {
                return ping.hashCode()
            }

            /**
             * Nests the wrapped message's own toString, giving for example Ping(ping=<text of the
             * message>).
             */
            override fun toString(): String {
                return "Ping(ping=$ping)"
            }
        }

        /**
         * Same shape as Ping: one read-only property, with equals, hashCode and toString all
         * driven by the wrapped message.
         */
        class Pong(val pong: app.protocol.Pong) : Payload() {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Pong) return false
                if (pong != other.pong) return false
                return true
            }

            override fun hashCode(): Int {
                return pong.hashCode()
            }

            override fun toString(): String {
                return "Pong(pong=$pong)"
            }
        }

        /**
         * Within Payload the simple name Error means this class, not kotlin.Error. Code placed
         * inside Payload that needs the standard error type must qualify it.
         */
        class Error(val error: app.protocol.Error) : Payload() {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                // Only a Payload.Error passes this check, so passing a kotlin.Error or a bare
                // app.protocol.Error returns false rather than comparing contents.
                if (other !is Error) return false
                if (error != other.error) return false
                return true
            }

            override fun hashCode(): Int {
                return error.hashCode()
            }

            override fun toString(): String {
                return "Error(error=$error)"
            }
        }

        // Sessions
        class SessionsRequest(val sessionsRequest: app.device.SessionsRequest) : Payload() {
            /**
             * Wrapper equality is exactly as deep as the equals of app.device.SessionsRequest,
             * because that is what the comparison below calls.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is SessionsRequest) return false
                if (sessionsRequest != other.sessionsRequest) return false
                return true
            }

            override fun hashCode(): Int {
                return sessionsRequest.hashCode()
            }

            override fun toString(): String {
                return "SessionsRequest(sessionsRequest=$sessionsRequest)"
            }
        }

        /**
         * Pairs with SessionsRequest above, but the two are distinct subclasses, so a request and
         * a response wrapper never compare equal.
         */
        class SessionsResponse(val sessionsResponse: app.device.SessionsResponse) : Payload() {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is SessionsResponse) return false
                if (sessionsResponse != other.sessionsResponse) return false
                return true
            }

            override fun hashCode(): Int {
                return sessionsResponse.hashCode()
            }

            override fun toString(): String {
                return "SessionsResponse(sessionsResponse=$sessionsResponse)"
            }
        }

        /**
         * Wraps the device package's remove-session request. Its equals, hashCode and toString
         * follow the same delegation pattern as the other wrappers.
         */
        class RemoveSessionRequest(val removeSessionRequest: app.device.RemoveSessionRequest) : Payload() {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is RemoveSessionRequest) return false
                if (removeSessionRequest != other.removeSessionRequest) return false
                return true
            }

            override fun hashCode(): Int {
                return removeSessionRequest.hashCode()
            }

            override fun toString(): String {
                return "RemoveSessionRequest(removeSessionRequest=$removeSessionRequest)"
            }
        }

        /**
         * Response counterpart of RemoveSessionRequest, kept as its own subclass so the two stay
         * distinguishable in a when.
         */
        class RemoveSessionResponse(val removeSessionResponse: app.device.RemoveSessionResponse) : Payload() {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is RemoveSessionResponse) return false
                if (removeSessionResponse != other.removeSessionResponse) return false
                return true
            }

            override fun hashCode(): Int {
                return removeSessionResponse.hashCode()
            }

            override fun toString(): String {
                return "RemoveSessionResponse(removeSessionResponse=$removeSessionResponse)"
            }
        }

        // Device management
        class SubscribeNotificationRequest(
            val subscribeNotificationRequest: app.device.SubscribeNotificationRequest,
        ) : Payload() {
            /**
             * Identity first, then the subclass check, then the wrapped notification request. Each
             * step returns as soon as the result is known.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is SubscribeNotificationRequest) return false
                if (subscribeNotificationRequest != other.subscribeNotificationRequest) return false
                return true
            }

            override fun hashCode(): Int {
                return subscribeNotificationRequest.hashCode()
            }

            override fun toString(): String {
                return "SubscribeNotificationRequest(subscribeNotificationRequest=$subscribeNotificationRequest)"
            }
        }

        /**
         * Wraps the device package's subscription response, whose constructor parameter is
         * declared on its own line with a trailing comma.
         */
        class SubscribeNotificationResponse(
            val subscribeNotificationResponse: app.device.SubscribeNotificationResponse,
        ) : Payload() {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is SubscribeNotificationResponse) return false
                if (subscribeNotificationResponse != other.subscribeNotificationResponse) return false
                return true
            }

            override fun hashCode(): Int {
                return subscribeNotificationResponse.hashCode()
            }

            override fun toString(): String {
                return "SubscribeNotificationResponse(subscribeNotificationResponse=$subscribeNotificationResponse)"
            }
        }

        // Profile
        class UpdateProfileRequest(val updateProfileRequest: app.profile.UpdateProfileRequest) : Payload() {
            /**
             * Compares the wrapped app.profile.UpdateProfileRequest. The nested name
             * UpdateProfileRequest here means Payload.UpdateProfileRequest.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is UpdateProfileRequest) return false
                if (updateProfileRequest != other.updateProfileRequest) return false
                return true
            }

            override fun hashCode(): Int {
                return updateProfileRequest.hashCode()
            }

            override fun toString(): String {
                return "UpdateProfileRequest(updateProfileRequest=$updateProfileRequest)"
            }
        }

        /**
         * Unlike every other wrapper in this file, this one declares component1. That allows
         * destructuring, so val (response) = payload binds updateProfileResponse, and no other
         * subclass here supports that form.
         */
        class UpdateProfileResponse(val updateProfileResponse: app.profile.UpdateProfileResponse) : Payload() {
            /**
             * The operator modifier is what lets a destructuring declaration call this function.
             * Dropping it would break any code that destructures this payload.
             */
            operator fun component1(): app.profile.UpdateProfileResponse {
                return updateProfileResponse
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is UpdateProfileResponse) return false
                if (updateProfileResponse != other.updateProfileResponse) return false
                return true
            }

            override fun hashCode(): Int {
                return updateProfileResponse.hashCode()
            }

            override fun toString(): String {
                return "UpdateProfileResponse(updateProfileResponse=$updateProfileResponse)"
            }
        }

        /**
         * Wraps a profile event rather than a request or response. It still uses the same
         * value-based equality as the other wrappers.
         */
        class ProfileUpdatedEvent(val profileUpdatedEvent: app.profile.events.ProfileUpdatedEvent) : Payload() {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is ProfileUpdatedEvent) return false
                if (profileUpdatedEvent != other.profileUpdatedEvent) return false
                return true
            }

            override fun hashCode(): Int {
                return profileUpdatedEvent.hashCode()
            }

            override fun toString(): String {
                return "ProfileUpdatedEvent(profileUpdatedEvent=$profileUpdatedEvent)"
            }
        }

        /**
         * Wraps the contacts package's update event, so equality depends only on that event's own
         * equals.
         */
        class ContactsUpdatedEvent(val contactsUpdatedEvent: app.contacts.events.ContactsUpdatedEvent) : Payload() {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is ContactsUpdatedEvent) return false
                if (contactsUpdatedEvent != other.contactsUpdatedEvent) return false
                return true
            }

            override fun hashCode(): Int {
                return contactsUpdatedEvent.hashCode()
            }

            override fun toString(): String {
                return "ContactsUpdatedEvent(contactsUpdatedEvent=$contactsUpdatedEvent)"
            }
        }

        /**
         * Kept separate from ContactsUpdatedEvent so a removal and an update carrying
         * equal-looking data still fall into different when branches and never compare equal.
         */
        class ContactsRemovedEvent(val contactsRemovedEvent: app.contacts.events.ContactsRemovedEvent) : Payload() {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is ContactsRemovedEvent) return false
                if (contactsRemovedEvent != other.contactsRemovedEvent) return false
                return true
            }

            override fun hashCode(): Int {
                return contactsRemovedEvent.hashCode()
            }

            override fun toString(): String {
                return "ContactsRemovedEvent(contactsRemovedEvent=$contactsRemovedEvent)"
            }
        }

        // Account deletion
        class DeleteAccountRequest(val deleteAccountRequest: app.auth.DeleteAccountRequest) : Payload() {
            /**
             * Wraps the auth package's account-deletion request. Its hash and string form come
             * entirely from the wrapped message.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is DeleteAccountRequest) return false
                if (deleteAccountRequest != other.deleteAccountRequest) return false
                return true
            }

            override fun hashCode(): Int {
                return deleteAccountRequest.hashCode()
            }

            override fun toString(): String {
                return "DeleteAccountRequest(deleteAccountRequest=$deleteAccountRequest)"
            }
        }

        /**
         * Response counterpart to DeleteAccountRequest, distinct by subclass for equality and
         * matching.
         */
        class DeleteAccountResponse(val deleteAccountResponse: app.auth.DeleteAccountResponse) : Payload() {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is DeleteAccountResponse) return false
                if (deleteAccountResponse != other.deleteAccountResponse) return false
                return true
            }

            override fun hashCode(): Int {
                return deleteAccountResponse.hashCode()
            }

            override fun toString(): String {
                return "DeleteAccountResponse(deleteAccountResponse=$deleteAccountResponse)"
            }
        }

        // Contacts
        class AddContactResponse(val addContactResponse: app.contacts.AddContactResponse) : Payload() {
            /**
             * On the contacts side, only the add-contact response has a wrapper. No
             * AddContactRequest subclass is declared in this family, so matching on Payload cannot
             * yield one.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is AddContactResponse) return false
                if (addContactResponse != other.addContactResponse) return false
                return true
            }

            override fun hashCode(): Int {
                return addContactResponse.hashCode()
            }

            override fun toString(): String {
                return "AddContactResponse(addContactResponse=$addContactResponse)"
            }
        }

        /**
         * The property is called message while the class is Message2. Inside Payload the name
         * Message2 means this nested class, so the wrapped app.message.Message2 is written with
         * its full package.
         */
        class Message2(val message: app.message.Message2) : Payload() {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                // This check matches only Payload.Message2. A bare app.message.Message2 passed to
                // equals returns false.
                if (other !is Message2) return false
                if (message != other.message) return false
                return true
            }

            override fun hashCode(): Int {
                return message.hashCode()
            }

            /**
             * The output starts with Message( rather than the class name, so log searches for this
             * payload should look for Message(message= and not Message2(.
             */
            override fun toString(): String {
                return "Message(message=$message)"
            }
        }

        // Profile photo upload
        class ProfilePhotoUploadLinkRequest(
            val profilePhotoUploadLinkRequest: app.profile.ProfilePhotoUploadLinkRequest,
        ) : Payload() {
            /**
             * Wraps the profile package's photo upload-link request. Equality is decided by the
             * wrapped request alone.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is ProfilePhotoUploadLinkRequest) return false
                if (profilePhotoUploadLinkRequest != other.profilePhotoUploadLinkRequest) return false
                return true
            }

            override fun hashCode(): Int {
                return profilePhotoUploadLinkRequest.hashCode()
            }

            override fun toString(): String {
                return "ProfilePhotoUploadLinkRequest(profilePhotoUploadLinkRequest=$profilePhotoUploadLinkRequest)"
            }
        }

        /**
         * Response counterpart of ProfilePhotoUploadLinkRequest. Its string form nests the wrapped
         * response's toString.
         */
        class ProfilePhotoUploadLinkResponse(
            val profilePhotoUploadLinkResponse: app.profile.ProfilePhotoUploadLinkResponse,
        ) : Payload() {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is ProfilePhotoUploadLinkResponse) return false
                if (profilePhotoUploadLinkResponse != other.profilePhotoUploadLinkResponse) return false
                return true
            }

            override fun hashCode(): Int {
                return profilePhotoUploadLinkResponse.hashCode()
            }

            override fun toString(): String {
                return "ProfilePhotoUploadLinkResponse(profilePhotoUploadLinkResponse=$profilePhotoUploadLinkResponse)"
            }
        }

        // Face upload
        class FaceUploadLinkRequest(val faceUploadLinkRequest: app.profile.FaceUploadLinkRequest) : Payload() {
            /**
             * Wraps the profile package's face upload-link request. It is separate from the photo
             * upload-link wrappers, so a when can route the two upload kinds independently.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is FaceUploadLinkRequest) return false
                if (faceUploadLinkRequest != other.faceUploadLinkRequest) return false
                return true
            }

            override fun hashCode(): Int {
                return faceUploadLinkRequest.hashCode()
            }

            override fun toString(): String {
                return "FaceUploadLinkRequest(faceUploadLinkRequest=$faceUploadLinkRequest)"
            }
        }

        /**
         * Response counterpart of FaceUploadLinkRequest. hashCode and equals both delegate, so
         * equal wrapped responses give equal wrappers.
         */
        class FaceUploadLinkResponse(val faceUploadLinkResponse: app.profile.FaceUploadLinkResponse) : Payload() {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is FaceUploadLinkResponse) return false
                if (faceUploadLinkResponse != other.faceUploadLinkResponse) return false
                return true
            }

            override fun hashCode(): Int {
                return faceUploadLinkResponse.hashCode()
            }

            override fun toString(): String {
                return "FaceUploadLinkResponse(faceUploadLinkResponse=$faceUploadLinkResponse)"
            }
        }

        // User state
        class UserState(val userState: app.presence.UserState) : Payload() {
            /**
             * Wraps the presence package's user state. The nested name UserState shadows
             * app.presence.UserState inside Payload, which is why that type is written fully
             * qualified.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is UserState) return false
                if (userState != other.userState) return false
                return true
            }

            override fun hashCode(): Int {
                return userState.hashCode()
            }

            /**
             * Produces UserState(userState=...) with the wrapped state's own text in place of the
             * dots, matching the naming pattern of the other wrappers.
             */
            override fun toString(): String {
                return "UserState(userState=$userState)"
            }
        }
    }
}
