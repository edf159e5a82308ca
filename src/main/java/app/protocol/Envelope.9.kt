/*
 * Defines a Wire protobuf message that pairs a MessageType with a raw payload held as bytes. It
 * also defines a sealed Payload hierarchy in which every subclass wraps exactly one typed request,
 * response or event message. The Envelope constructor hands the adapter and any unknown-field
 * bytes to Wire's Message base class, so fields this class does not declare are kept with the
 * message. Each Payload subclass compares, hashes and prints by its single wrapped value. Two
 * wrappers are therefore equal only when they are the same subclass around equal messages, and
 * three subclasses also support single-value destructuring.
 */
package app.protocol

import okio.ByteString

/**
 * Nothing as the builder type argument means Envelope has no builder type, so instances are made
 * through this constructor.
 */
class Envelope(
    val type: MessageType,
    private val payload: ByteString,
    unknownFields: ByteString
) : com.squareup.wire.Message<Envelope, Nothing>(ADAPTER, unknownFields) {
    /**
     * Being sealed, every subclass is declared in this file, so a when over Payload can be
     * exhaustive without an else branch. Adding a subclass makes each such exhaustive when fail to
     * compile until it handles the new case. The subclasses are final by Kotlin default, so each
     * equals check with !is amounts to an exact class match.
     */
    sealed class Payload {
        /**
         * The wrapped type is written with its full package path because, inside Payload, the bare
         * name SessionSyncRequest resolves to this nested wrapper, not to the message it holds.
         */
        class SessionSyncRequest(val sessionSyncRequest: app.device.SessionSyncRequest) : Payload() {
            /**
             * Hand-written value equality stands in for a data class. As a result, these wrappers
             * get no copy function and, apart from the three that declare component1, no
             * destructuring.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is SessionSyncRequest) return false
                // Delegates to the wrapped message's equals. For example, SessionSyncRequest(a)
                // equals SessionSyncRequest(b) exactly when a == b, so two such wrappers in a
                // HashSet collapse to one entry.
                if (sessionSyncRequest != other.sessionSyncRequest) return false
                return true
            }

            /**
             * Returns the wrapped message's hash unchanged, which keeps it consistent with equals.
             * A wrapper and the bare message it holds share a hash code but are not equal, which
             * the hashCode contract allows.
             */
            override fun hashCode(): Int {
                return sessionSyncRequest.hashCode()
            }

            /**
             * Output embeds whatever the wrapped message's toString produces, so any field content
             * it prints also appears wherever a Payload is logged.
             */
            override fun toString(): String {
                return "SessionSyncRequest(sessionSyncRequest=$sessionSyncRequest)"
            }
        }

        /**
         * Same delegating equals, hashCode and toString as the request wrapper above. The two are
         * distinct classes, so a request wrapper never equals a response wrapper.
         */
        class SessionSyncResponse(val sessionSyncResponse: app.device.SessionSyncResponse) : Payload() {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is SessionSyncResponse) return false
                if (sessionSyncResponse != other.sessionSyncResponse) return false
                return true
            }

            override fun hashCode(): Int {
                return sessionSyncResponse.hashCode()
            }

            override fun toString(): String {
                return "SessionSyncResponse(sessionSyncResponse=$sessionSyncResponse)"
            }
        }

        /**
         * Differs from the next subclass by a single letter. Each wraps a different message class
         * from app.protocol.contacts, and the equals checks keep them from ever comparing equal.
         */
        class AddContactResponse(val addContactResponse: app.protocol.contacts.AddContactResponse) : Payload() {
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
         * Wraps the plural contacts response; its equals accepts only another AddContactsResponse
         * wrapper.
         */
        class AddContactsResponse(val addContactsResponse: app.protocol.contacts.AddContactsResponse) : Payload() {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is AddContactsResponse) return false
                if (addContactsResponse != other.addContactsResponse) return false
                return true
            }

            override fun hashCode(): Int {
                return addContactsResponse.hashCode()
            }

            override fun toString(): String {
                return "AddContactsResponse(addContactsResponse=$addContactsResponse)"
            }
        }

        /**
         * Wraps a message from app.message, unlike the profile and contacts wrappers around it;
         * the package path must match exactly, since the simple name is shadowed here.
         */
        class ScrapeUrlInfoRequest(val scrapeUrlInfoRequest: app.message.ScrapeUrlInfoRequest) : Payload() {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is ScrapeUrlInfoRequest) return false
                if (scrapeUrlInfoRequest != other.scrapeUrlInfoRequest) return false
                return true
            }

            override fun hashCode(): Int {
                return scrapeUrlInfoRequest.hashCode()
            }

            override fun toString(): String {
                return "ScrapeUrlInfoRequest(scrapeUrlInfoRequest=$scrapeUrlInfoRequest)"
            }
        }

        /**
         * One of three subclasses that also declare component1, along with NearbyResponse and
         * CheckNicknameResponse.
         */
        class ScrapeUrlInfoResponse(val scrapeUrlInfoResponse: app.message.ScrapeUrlInfoResponse) : Payload() {
            /**
             * Being an operator, this allows val (response) = payload on this subclass.
             * Destructuring any subclass that lacks component1 does not compile.
             */
            operator fun component1(): app.message.ScrapeUrlInfoResponse = scrapeUrlInfoResponse

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is ScrapeUrlInfoResponse) return false
                if (scrapeUrlInfoResponse != other.scrapeUrlInfoResponse) return false
                return true
            }

            override fun hashCode(): Int {
                return scrapeUrlInfoResponse.hashCode()
            }

            override fun toString(): String {
                return "ScrapeUrlInfoResponse(scrapeUrlInfoResponse=$scrapeUrlInfoResponse)"
            }
        }

        /**
         * Wraps an event rather than a request or response; the message type lives one package
         * deeper, under contacts.events.
         */
        class ContactsRemovedEvent(val contactsRemovedEvent: app.protocol.contacts.events.ContactsRemovedEvent) : Payload() {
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

        /**
         * BlockUserRequest and BlockUserResponse both wrap types from app.profile and follow the
         * same value-equality pattern.
         */
        class BlockUserRequest(val blockUserRequest: app.profile.BlockUserRequest) : Payload() {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is BlockUserRequest) return false
                if (blockUserRequest != other.blockUserRequest) return false
                return true
            }

            override fun hashCode(): Int {
                return blockUserRequest.hashCode()
            }

            override fun toString(): String {
                return "BlockUserRequest(blockUserRequest=$blockUserRequest)"
            }
        }

        /**
         * Hash and string form come straight from the wrapped response, with no extra fields mixed
         * in.
         */
        class BlockUserResponse(val blockUserResponse: app.profile.BlockUserResponse) : Payload() {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is BlockUserResponse) return false
                if (blockUserResponse != other.blockUserResponse) return false
                return true
            }

            override fun hashCode(): Int {
                return blockUserResponse.hashCode()
            }

            override fun toString(): String {
                return "BlockUserResponse(blockUserResponse=$blockUserResponse)"
            }
        }

        /**
         * The request type comes from app.profile, while its response wrapper below uses
         * app.protocol.profile. The two paths differ and must be kept as written.
         */
        class BlacklistRequest(val blacklistRequest: app.profile.BlacklistRequest) : Payload() {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is BlacklistRequest) return false
                if (blacklistRequest != other.blacklistRequest) return false
                return true
            }

            override fun hashCode(): Int {
                return blacklistRequest.hashCode()
            }

            override fun toString(): String {
                return "BlacklistRequest(blacklistRequest=$blacklistRequest)"
            }
        }

        /**
         * Wraps the type from app.protocol.profile, not app.profile, even though the matching
         * request wrapper uses the latter package.
         */
        class BlacklistResponse(val blacklistResponse: app.protocol.profile.BlacklistResponse) : Payload() {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is BlacklistResponse) return false
                if (blacklistResponse != other.blacklistResponse) return false
                return true
            }

            override fun hashCode(): Int {
                return blacklistResponse.hashCode()
            }

            override fun toString(): String {
                return "BlacklistResponse(blacklistResponse=$blacklistResponse)"
            }
        }

        /**
         * Muted and unmuted events are separate subclasses, so an exhaustive when has to handle
         * each one in its own branch.
         */
        class DialogMutedEvent(val dialogMutedEvent: app.dialog.event.DialogMutedEvent) : Payload() {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is DialogMutedEvent) return false
                if (dialogMutedEvent != other.dialogMutedEvent) return false
                return true
            }

            override fun hashCode(): Int {
                return dialogMutedEvent.hashCode()
            }

            override fun toString(): String {
                return "DialogMutedEvent(dialogMutedEvent=$dialogMutedEvent)"
            }
        }

        /**
         * Wraps the unmuted event from app.dialog.event; equals rejects a DialogMutedEvent wrapper
         * even when both hold equal-looking data.
         */
        class DialogUnmutedEvent(val dialogUnmutedEvent: app.dialog.event.DialogUnmutedEvent) : Payload() {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is DialogUnmutedEvent) return false
                if (dialogUnmutedEvent != other.dialogUnmutedEvent) return false
                return true
            }

            override fun hashCode(): Int {
                return dialogUnmutedEvent.hashCode()
            }

            override fun toString(): String {
                return "DialogUnmutedEvent(dialogUnmutedEvent=$dialogUnmutedEvent)"
            }
        }

        /**
         * Request wrapper for the nearby exchange; unlike its response counterpart, it declares no
         * component1.
         */
        class NearbyRequest(val nearbyRequest: app.profile.NearbyRequest) : Payload() {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is NearbyRequest) return false
                if (nearbyRequest != other.nearbyRequest) return false
                return true
            }

            override fun hashCode(): Int {
                return nearbyRequest.hashCode()
            }

            override fun toString(): String {
                return "NearbyRequest(nearbyRequest=$nearbyRequest)"
            }
        }

        /**
         * Same delegation as the other wrappers, with component1 added below for destructuring.
         */
        class NearbyResponse(val nearbyResponse: app.profile.NearbyResponse) : Payload() {
            /**
             * Returns the same object held in nearbyResponse, so destructuring yields the wrapped
             * message and not a copy made here.
             */
            operator fun component1(): app.profile.NearbyResponse = nearbyResponse

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is NearbyResponse) return false
                if (nearbyResponse != other.nearbyResponse) return false
                return true
            }

            override fun hashCode(): Int {
                return nearbyResponse.hashCode()
            }

            override fun toString(): String {
                return "NearbyResponse(nearbyResponse=$nearbyResponse)"
            }
        }

        /**
         * Location request wrapper; its equality holds exactly when the wrapped
         * UpdateLocationRequest values are equal.
         */
        class UpdateLocationRequest(val updateLocationRequest: app.profile.UpdateLocationRequest) : Payload() {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is UpdateLocationRequest) return false
                if (updateLocationRequest != other.updateLocationRequest) return false
                return true
            }

            override fun hashCode(): Int {
                return updateLocationRequest.hashCode()
            }

            override fun toString(): String {
                return "UpdateLocationRequest(updateLocationRequest=$updateLocationRequest)"
            }
        }

        /**
         * Response counterpart to the wrapper above; each is its own final class, so a when branch
         * for one never matches the other.
         */
        class UpdateLocationResponse(val updateLocationResponse: app.profile.UpdateLocationResponse) : Payload() {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is UpdateLocationResponse) return false
                if (updateLocationResponse != other.updateLocationResponse) return false
                return true
            }

            override fun hashCode(): Int {
                return updateLocationResponse.hashCode()
            }

            override fun toString(): String {
                return "UpdateLocationResponse(updateLocationResponse=$updateLocationResponse)"
            }
        }

        /**
         * Declared before its request counterpart; declaration order has no effect on how when
         * branches or equals match.
         */
        class CheckNicknameResponse(val checkNicknameResponse: app.profile.CheckNicknameResponse) : Payload() {
            /**
             * Lets a when branch that has matched this subclass unpack the wrapped response with
             * val (result) = payload.
             */
            operator fun component1(): app.profile.CheckNicknameResponse = checkNicknameResponse

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is CheckNicknameResponse) return false
                if (checkNicknameResponse != other.checkNicknameResponse) return false
                return true
            }

            override fun hashCode(): Int {
                return checkNicknameResponse.hashCode()
            }

            override fun toString(): String {
                return "CheckNicknameResponse(checkNicknameResponse=$checkNicknameResponse)"
            }
        }

        /**
         * Wraps a response from app.profile and supports no destructuring, since it declares no
         * component1.
         */
        class CustomSkinResponse(val customSkinResponse: app.profile.CustomSkinResponse) : Payload() {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is CustomSkinResponse) return false
                if (customSkinResponse != other.customSkinResponse) return false
                return true
            }

            override fun hashCode(): Int {
                return customSkinResponse.hashCode()
            }

            override fun toString(): String {
                return "CustomSkinResponse(customSkinResponse=$customSkinResponse)"
            }
        }

        /**
         * Request wrapper that comes after the response wrapper in the file; it follows the same
         * three-method pattern.
         */
        class CheckNicknameRequest(val checkNicknameRequest: app.profile.CheckNicknameRequest) : Payload() {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is CheckNicknameRequest) return false
                if (checkNicknameRequest != other.checkNicknameRequest) return false
                return true
            }

            override fun hashCode(): Int {
                return checkNicknameRequest.hashCode()
            }

            override fun toString(): String {
                return "CheckNicknameRequest(checkNicknameRequest=$checkNicknameRequest)"
            }
        }

        /**
         * Wraps a message from app.dialog.proto, a different package from the dialog event
         * wrappers above.
         */
        class StickerOrderRequest(val stickerOrderRequest: app.dialog.proto.StickerOrderRequest) : Payload() {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is StickerOrderRequest) return false
                if (stickerOrderRequest != other.stickerOrderRequest) return false
                return true
            }

            override fun hashCode(): Int {
                return stickerOrderRequest.hashCode()
            }

            override fun toString(): String {
                return "StickerOrderRequest(stickerOrderRequest=$stickerOrderRequest)"
            }
        }

        /**
         * Response counterpart to the sticker order request; equals, hashCode and toString all
         * delegate to the wrapped message.
         */
        class StickerOrderResponse(val stickerOrderResponse: app.dialog.proto.StickerOrderResponse) : Payload() {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is StickerOrderResponse) return false
                if (stickerOrderResponse != other.stickerOrderResponse) return false
                return true
            }

            override fun hashCode(): Int {
                return stickerOrderResponse.hashCode()
            }

            override fun toString(): String {
                return "StickerOrderResponse(stickerOrderResponse=$stickerOrderResponse)"
            }
        }

        /**
         * Wraps the unmute response from app.dialog.proto. It is distinct from DialogUnmutedEvent,
         * which wraps a type from app.dialog.event, and the two never compare equal.
         */
        class UnmuteDialogResponse(val unmuteDialogResponse: app.dialog.proto.UnmuteDialogResponse) : Payload() {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is UnmuteDialogResponse) return false
                if (unmuteDialogResponse != other.unmuteDialogResponse) return false
                return true
            }

            override fun hashCode(): Int {
                return unmuteDialogResponse.hashCode()
            }

            override fun toString(): String {
                return "UnmuteDialogResponse(unmuteDialogResponse=$unmuteDialogResponse)"
            }
        }
    }
}
