/*
 * Models a protocol envelope as a Wire message: a MessageType tag, an optional Payload, a
 * transaction_id string, and the unknown-field bytes that the Message base keeps next to ADAPTER.
 * Payload is a sealed class with one final variant per carried message type. The variants cover
 * contact, profile blacklist and world requests, responses and events. Each variant holds exactly
 * one message and gives itself value semantics by hand: equality compares the wrapped message, the
 * hash is the wrapped message's hash, and the text names the variant and its field. Because
 * Payload is sealed, a when over it can be exhaustive without an else branch.
 */
package app.protocol

import com.squareup.wire.Message
import okio.ByteString

/**
 * payload defaults to null and transaction_id to an empty string, so an Envelope can be built from
 * its type alone. unknownFields defaults to ByteString.EMPTY and is passed with ADAPTER to the
 * Message superclass. The second type argument, Nothing, means this message declares no builder
 * type.
 */
class Envelope(

    val type: MessageType,

    val payload: Payload? = null,

    val transaction_id: String = "",

    unknownFields: ByteString = ByteString.EMPTY,

) : Message<Envelope, Nothing>(ADAPTER, unknownFields) {

    // Each variant wraps one message type and compares or prints it by value.
    sealed class Payload {

        /**
         * Wraps an AddContactResponse from app.contacts. Like every variant here, it is final by
         * Kotlin default, so the is-check in equals matches this exact class only.
         */
        class AddContactResponse(val addContactResponse: app.contacts.AddContactResponse) : Payload() {

            /**
             * Returns true only when other is the same variant and its wrapped response is equal.
             * For example, two separate wrappers built around equal responses compare equal even
             * though they are different objects.
             */
            override fun equals(other: Any?): Boolean {
                // The identity shortcut skips the field comparison when both references point to
                // the same instance.
                if (this === other) return true
                // Also rejects null and every other Payload variant, so wrappers of different
                // variants never compare equal.
                if (other !is AddContactResponse) return false
                // Compares through the wrapped message's own equals, reached via !=.
                if (addContactResponse != other.addContactResponse) return false
                return true
            }

            /**
             * Taking the wrapped message's hash means any two wrappers that are equal under equals
             * above also hash alike. This keeps HashMap and HashSet lookups consistent.
             */
            override fun hashCode(): Int {
                return addContactResponse.hashCode()
            }

            /**
             * Builds the text from the wrapped message's own toString, giving for example
             * AddContactResponse(addContactResponse=<the response's text>).
             */
            override fun toString(): String {
                return "AddContactResponse(addContactResponse=$addContactResponse)"
            }
        }

        /**
         * Wraps an event type from app.contacts.events. Events share the Payload hierarchy with
         * requests and responses, so one envelope field carries all three kinds.
         */
        class ContactsRemovedEvent(val contactsRemovedEvent: app.contacts.events.ContactsRemovedEvent) : Payload() {

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                // Comparing this wrapper with an AddContactResponse wrapper stops here with false,
                // before any field is read.
                if (other !is ContactsRemovedEvent) return false
                if (contactsRemovedEvent != other.contactsRemovedEvent) return false
                return true
            }

            /**
             * Two different variants may still return the same number here, since each hash comes
             * only from its wrapped message. equals is what tells them apart.
             */
            override fun hashCode(): Int {
                return contactsRemovedEvent.hashCode()
            }

            override fun toString(): String {
                return "ContactsRemovedEvent(contactsRemovedEvent=$contactsRemovedEvent)"
            }
        }

        /**
         * Wraps a request from app.contacts. It pairs with the AddContactsResponse variant below,
         * and each stays a separate class even though both deal with adding contacts.
         */
        class AddContactsRequest(val addContactsRequest: app.contacts.AddContactsRequest) : Payload() {

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is AddContactsRequest) return false
                // A request wrapper is equal to another only if the two wrapped requests are equal
                // field by field under their own equals.
                if (addContactsRequest != other.addContactsRequest) return false
                return true
            }

            override fun hashCode(): Int {
                return addContactsRequest.hashCode()
            }

            override fun toString(): String {
                return "AddContactsRequest(addContactsRequest=$addContactsRequest)"
            }
        }

        /**
         * Wraps the response from app.contacts that answers the plural add-contacts request. It is
         * a different variant from the singular AddContactResponse at the top, so wrappers of the
         * two never compare equal.
         */
        class AddContactsResponse(val addContactsResponse: app.contacts.AddContactsResponse) : Payload() {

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
         * The only variant whose message comes from app.profile. It follows the same equals,
         * hashCode and toString pattern as the rest.
         */
        class BlacklistResponse(val blacklistResponse: app.profile.BlacklistResponse) : Payload() {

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
         * Wraps a world invitation request from app.world. From here on every variant carries a
         * world message, either a request, a response or an app.world.event event.
         */
        class InviteWorldUsersRequest(val inviteWorldUsersRequest: app.world.InviteWorldUsersRequest) : Payload() {

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is InviteWorldUsersRequest) return false
                // Value comparison lets two envelopes built separately for the same invitation be
                // recognised as carrying equal payloads.
                if (inviteWorldUsersRequest != other.inviteWorldUsersRequest) return false
                return true
            }

            override fun hashCode(): Int {
                return inviteWorldUsersRequest.hashCode()
            }

            override fun toString(): String {
                return "InviteWorldUsersRequest(inviteWorldUsersRequest=$inviteWorldUsersRequest)"
            }
        }

        /**
         * Wraps the response that pairs with InviteWorldUsersRequest.
         */
        class InviteWorldUsersResponse(val inviteWorldUsersResponse: app.world.InviteWorldUsersResponse) : Payload() {

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is InviteWorldUsersResponse) return false
                if (inviteWorldUsersResponse != other.inviteWorldUsersResponse) return false
                return true
            }

            override fun hashCode(): Int {
                return inviteWorldUsersResponse.hashCode()
            }

            override fun toString(): String {
                return "InviteWorldUsersResponse(inviteWorldUsersResponse=$inviteWorldUsersResponse)"
            }
        }

        /**
         * Wraps a world-creation event from app.world.event. The sealed parent lets a when over
         * Payload list this case without needing an else branch.
         */
        class WorldCreatedEvent(val worldCreatedEvent: app.world.event.WorldCreatedEvent) : Payload() {

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is WorldCreatedEvent) return false
                if (worldCreatedEvent != other.worldCreatedEvent) return false
                return true
            }

            /**
             * The hash changes whenever the wrapped event's hash does, so an instance kept as a
             * map key must not have its wrapped message altered.
             */
            override fun hashCode(): Int {
                return worldCreatedEvent.hashCode()
            }

            override fun toString(): String {
                return "WorldCreatedEvent(worldCreatedEvent=$worldCreatedEvent)"
            }
        }

        /**
         * Wraps a world removal request from app.world.
         */
        class RemoveWorldRequest(val removeWorldRequest: app.world.RemoveWorldRequest) : Payload() {

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is RemoveWorldRequest) return false
                if (removeWorldRequest != other.removeWorldRequest) return false
                return true
            }

            override fun hashCode(): Int {
                return removeWorldRequest.hashCode()
            }

            override fun toString(): String {
                return "RemoveWorldRequest(removeWorldRequest=$removeWorldRequest)"
            }
        }

        /**
         * Wraps the response paired with RemoveWorldRequest. Its equals rejects a
         * RemoveWorldRequest wrapper at the type check.
         */
        class RemoveWorldResponse(val removeWorldResponse: app.world.RemoveWorldResponse) : Payload() {

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is RemoveWorldResponse) return false
                if (removeWorldResponse != other.removeWorldResponse) return false
                return true
            }

            override fun hashCode(): Int {
                return removeWorldResponse.hashCode()
            }

            override fun toString(): String {
                return "RemoveWorldResponse(removeWorldResponse=$removeWorldResponse)"
            }
        }

        /**
         * Wraps the event from app.world.event that reports a world removal. It is distinct from
         * the request and response variants above.
         */
        class WorldRemovedEvent(val worldRemovedEvent: app.world.event.WorldRemovedEvent) : Payload() {

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is WorldRemovedEvent) return false
                if (worldRemovedEvent != other.worldRemovedEvent) return false
                return true
            }

            override fun hashCode(): Int {
                return worldRemovedEvent.hashCode()
            }

            override fun toString(): String {
                return "WorldRemovedEvent(worldRemovedEvent=$worldRemovedEvent)"
            }
        }

        /**
         * Wraps a world edit request from app.world.
         */
        class EditWorldRequest(val editWorldRequest: app.world.EditWorldRequest) : Payload() {

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is EditWorldRequest) return false
                if (editWorldRequest != other.editWorldRequest) return false
                return true
            }

            override fun hashCode(): Int {
                return editWorldRequest.hashCode()
            }

            override fun toString(): String {
                // The label and field name are written out literally in each variant, so renaming
                // a variant or its field means updating this string too.
                return "EditWorldRequest(editWorldRequest=$editWorldRequest)"
            }
        }

        /**
         * Wraps the response paired with EditWorldRequest.
         */
        class EditWorldResponse(val editWorldResponse: app.world.EditWorldResponse) : Payload() {

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is EditWorldResponse) return false
                if (editWorldResponse != other.editWorldResponse) return false
                return true
            }

            override fun hashCode(): Int {
                return editWorldResponse.hashCode()
            }

            override fun toString(): String {
                return "EditWorldResponse(editWorldResponse=$editWorldResponse)"
            }
        }

        /**
         * Wraps a world update event from app.world.event.
         */
        class WorldUpdatedEvent(val worldUpdatedEvent: app.world.event.WorldUpdatedEvent) : Payload() {

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is WorldUpdatedEvent) return false
                if (worldUpdatedEvent != other.worldUpdatedEvent) return false
                return true
            }

            override fun hashCode(): Int {
                return worldUpdatedEvent.hashCode()
            }

            override fun toString(): String {
                return "WorldUpdatedEvent(worldUpdatedEvent=$worldUpdatedEvent)"
            }
        }

        /**
         * Wraps a request from app.world that removes a recent world. It is a separate variant
         * from RemoveWorldRequest, and equals keeps the two apart even if their contents look
         * alike.
         */
        class RemoveRecentWorldRequest(val removeRecentWorldRequest: app.world.RemoveRecentWorldRequest) : Payload() {

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is RemoveRecentWorldRequest) return false
                if (removeRecentWorldRequest != other.removeRecentWorldRequest) return false
                return true
            }

            override fun hashCode(): Int {
                return removeRecentWorldRequest.hashCode()
            }

            override fun toString(): String {
                return "RemoveRecentWorldRequest(removeRecentWorldRequest=$removeRecentWorldRequest)"
            }
        }

        /**
         * Wraps the response paired with RemoveRecentWorldRequest.
         */
        class RemoveRecentWorldResponse(val removeRecentWorldResponse: app.world.RemoveRecentWorldResponse) : Payload() {

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is RemoveRecentWorldResponse) return false
                if (removeRecentWorldResponse != other.removeRecentWorldResponse) return false
                return true
            }

            override fun hashCode(): Int {
                return removeRecentWorldResponse.hashCode()
            }

            override fun toString(): String {
                return "RemoveRecentWorldResponse(removeRecentWorldResponse=$removeRecentWorldResponse)"
            }
        }

        /**
         * Wraps the app.world.event event about removing a recent world.
         */
        class RecentWorldRemovedEvent(val recentWorldRemovedEvent: app.world.event.RecentWorldRemovedEvent) : Payload() {

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is RecentWorldRemovedEvent) return false
                if (recentWorldRemovedEvent != other.recentWorldRemovedEvent) return false
                return true
            }

            override fun hashCode(): Int {
                return recentWorldRemovedEvent.hashCode()
            }

            override fun toString(): String {
                return "RecentWorldRemovedEvent(recentWorldRemovedEvent=$recentWorldRemovedEvent)"
            }
        }

        /**
         * Wraps a world search request from app.world.
         */
        class SearchWorldsRequest(val searchWorldsRequest: app.world.SearchWorldsRequest) : Payload() {

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is SearchWorldsRequest) return false
                // Two search wrappers are equal exactly when their wrapped requests are equal, so
                // duplicate searches can be spotted by value.
                if (searchWorldsRequest != other.searchWorldsRequest) return false
                return true
            }

            override fun hashCode(): Int {
                return searchWorldsRequest.hashCode()
            }

            override fun toString(): String {
                return "SearchWorldsRequest(searchWorldsRequest=$searchWorldsRequest)"
            }
        }

        /**
         * Wraps the response paired with SearchWorldsRequest.
         */
        class SearchWorldsResponse(val searchWorldsResponse: app.world.SearchWorldsResponse) : Payload() {

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is SearchWorldsResponse) return false
                if (searchWorldsResponse != other.searchWorldsResponse) return false
                return true
            }

            override fun hashCode(): Int {
                return searchWorldsResponse.hashCode()
            }

            override fun toString(): String {
                return "SearchWorldsResponse(searchWorldsResponse=$searchWorldsResponse)"
            }
        }

        /**
         * Wraps a request for a single world from app.world.
         */
        class WorldRequest(val worldRequest: app.world.WorldRequest) : Payload() {

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is WorldRequest) return false
                if (worldRequest != other.worldRequest) return false
                return true
            }

            override fun hashCode(): Int {
                return worldRequest.hashCode()
            }

            override fun toString(): String {
                return "WorldRequest(worldRequest=$worldRequest)"
            }
        }

        /**
         * Wraps the response paired with WorldRequest.
         */
        class WorldResponse(val worldResponse: app.world.WorldResponse) : Payload() {

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is WorldResponse) return false
                if (worldResponse != other.worldResponse) return false
                return true
            }

            override fun hashCode(): Int {
                return worldResponse.hashCode()
            }

            override fun toString(): String {
                return "WorldResponse(worldResponse=$worldResponse)"
            }
        }

        /**
         * Wraps a world creators request from app.world.
         */
        class WorldCreatorsRequest(val worldCreatorsRequest: app.world.WorldCreatorsRequest) : Payload() {

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is WorldCreatorsRequest) return false
                if (worldCreatorsRequest != other.worldCreatorsRequest) return false
                return true
            }

            override fun hashCode(): Int {
                return worldCreatorsRequest.hashCode()
            }

            override fun toString(): String {
                return "WorldCreatorsRequest(worldCreatorsRequest=$worldCreatorsRequest)"
            }
        }

        /**
         * Wraps the response paired with WorldCreatorsRequest. It is the last variant of the
         * sealed Payload, so adding a variant after it makes exhaustive when expressions over
         * Payload fail to compile until they handle the new case.
         */
        class WorldCreatorsResponse(val worldCreatorsResponse: app.world.WorldCreatorsResponse) : Payload() {

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is WorldCreatorsResponse) return false
                if (worldCreatorsResponse != other.worldCreatorsResponse) return false
                return true
            }

            override fun hashCode(): Int {
                return worldCreatorsResponse.hashCode()
            }

            override fun toString(): String {
                // Like every other variant, the text comes from the wrapped message's toString,
                // prefixed with the variant and field name.
                return "WorldCreatorsResponse(worldCreatorsResponse=$worldCreatorsResponse)"
            }
        }
    }
}
