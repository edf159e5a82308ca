/*
 * Wraps protocol messages in an envelope. An Envelope holds a MessageType tag and an h.i_2 value.
 * Each nested Payload subclass carries exactly one message object, taken from the auth, contacts,
 * profile, message, chat, custom-skin or dialog packages. Every subclass follows the same pattern:
 * the constructor takes the message, a private read-only field keeps it, getId() returns it
 * unchanged, and equals, hashCode and toString all use it as their only input. Payload instances
 * share no state, no call order is required, and every field is assigned once, at construction.
 */
package app.protocol

/**
 * Extends com.squareup.wire.d_2, parameterized on itself and Any, and calls its no-argument
 * constructor. Neither constructor argument is passed to the base class, so both values live only
 * in the two private fields below.
 */
class Envelope(type: app.protocol.Envelope.MessageType, unknownFields: h.i_2): com.squareup.wire.d_2<app.protocol.Envelope, Any>() {

    /**
     * Message-kind tag for this envelope. It is a private val, so it is fixed for the envelope's
     * lifetime and cannot be read from outside this class.
     */
    private val type: app.protocol.Envelope.MessageType = type

    /**
     * Stored exactly as passed in, with no copy or check at this point. As a private val, it
     * cannot be replaced after construction.
     */
    private val unknownFields: h.i_2 = unknownFields

    /**
     * Base type for every wrapped message variant. It declares no members of its own, and getId()
     * exists only on the subclasses. Code holding a plain Payload must therefore narrow it to a
     * concrete subclass before it can reach the typed message.
     */
    abstract class Payload() {

        /**
         * Carries an app.protocol.auth.AuthenticationRequest. Nested classes in Kotlin are final
         * unless marked open, so the is-check in equals below accepts only instances of this exact
         * class.
         */
        class AuthenticationRequest(authenticationRequest: app.protocol.auth.AuthenticationRequest): app.protocol.Envelope.Payload() {

            /**
             * The payload's only state. equals, hashCode and toString all read it, so it alone
             * decides the payload's identity.
             */
            private val authenticationRequest: app.protocol.auth.AuthenticationRequest = authenticationRequest

            /**
             * Returns the request object itself, the same reference given to the constructor, not
             * an identifier taken from it. No copy is made on the way out.
             */
            fun getId(): app.protocol.auth.AuthenticationRequest {
                return this.authenticationRequest
            }

            /**
             * Returns true when other is this same instance. It also returns true when other is an
             * AuthenticationRequest payload whose wrapped request equals this one under the
             * request's own equals. For example, payloads built from requests a and b with a == b
             * are equal. A payload of any other subclass gives false, and so does null.
             */
            override fun equals(other: Any?): Boolean {
                // Identity shortcut: the same reference skips both checks and falls through to
                // return true.
                if (this !== other) {
                    // Rejects null and every other Payload subclass. After this check the compiler
                    // smart-casts other, so its private field can be read directly on the next
                    // line.
                    if (other !is app.protocol.Envelope.Payload.AuthenticationRequest) return false
                    // Kotlin's != calls equals on the wrapped requests, so this is a value
                    // comparison, not a reference comparison.
                    if (this.authenticationRequest != other.authenticationRequest) return false
                }

                // Reached either through the identity shortcut or after the wrapped requests
                // matched.
                return true
            }

            /**
             * Returns the wrapped request's hash unchanged, which keeps the contract with equals:
             * equal payloads hold equal requests, so they produce equal hashes. Two payloads of
             * different subclasses can still share a hash; equals then separates them by class.
             */
            override fun hashCode(): Int {
                return this.authenticationRequest.hashCode()
            }

            /**
             * Produces AuthenticationRequest(authenticationRequest=...), with the request's own
             * toString inside the parentheses.
             */
            override fun toString(): String {
                return "AuthenticationRequest(authenticationRequest=$authenticationRequest)"
            }

        }

        /**
         * Same shape as AuthenticationRequest, wrapping an
         * app.protocol.contacts.AddContactRequest. Equality, hashing and text output all depend on
         * that one message.
         */
        class AddContactRequest(addContactRequest: app.protocol.contacts.AddContactRequest): app.protocol.Envelope.Payload() {

            private val addContactRequest: app.protocol.contacts.AddContactRequest = addContactRequest

            /**
             * Hands back the constructor argument as it was stored.
             */
            fun getId(): app.protocol.contacts.AddContactRequest {
                return this.addContactRequest
            }

            /**
             * An AddContactRequest payload never equals an AddContactResponse payload, even though
             * both carry contact messages, because the is-check here names this class only.
             */
            override fun equals(other: Any?): Boolean {
                if (this !== other) {
                    if (other !is app.protocol.Envelope.Payload.AddContactRequest) return false
                    if (this.addContactRequest != other.addContactRequest) return false
                }

                return true
            }

            override fun hashCode(): Int {
                // Delegates to the wrapped request's hash, so it agrees with the comparison in
                // equals above.
                return this.addContactRequest.hashCode()
            }

            override fun toString(): String {
                return "AddContactRequest(addContactRequest=$addContactRequest)"
            }

        }

        /**
         * Wraps app.protocol.contacts.AddContactResponse. It pairs by name with AddContactRequest
         * above, but the two share nothing beyond the Payload base.
         */
        class AddContactResponse(addContactResponse: app.protocol.contacts.AddContactResponse): app.protocol.Envelope.Payload() {

            private val addContactResponse: app.protocol.contacts.AddContactResponse = addContactResponse

            fun getId(): app.protocol.contacts.AddContactResponse {
                return this.addContactResponse
            }

            /**
             * Equal only to another AddContactResponse payload whose response compares equal, or
             * to itself.
             */
            override fun equals(other: Any?): Boolean {
                if (this !== other) {
                    if (other !is app.protocol.Envelope.Payload.AddContactResponse) return false
                    if (this.addContactResponse != other.addContactResponse) return false
                }

                return true
            }

            override fun hashCode(): Int {
                return this.addContactResponse.hashCode()
            }

            override fun toString(): String {
                return "AddContactResponse(addContactResponse=$addContactResponse)"
            }

        }

        /**
         * Wraps an event type from app.protocol.contacts.events rather than a request or response.
         * Apart from that, it behaves like the other variants.
         */
        class ContactsRemovedEvent(contactsRemovedEvent: app.protocol.contacts.events.ContactsRemovedEvent): app.protocol.Envelope.Payload() {

            private val contactsRemovedEvent: app.protocol.contacts.events.ContactsRemovedEvent = contactsRemovedEvent

            fun getId(): app.protocol.contacts.events.ContactsRemovedEvent {
                return this.contactsRemovedEvent
            }

            /**
             * Two payloads are equal when their wrapped ContactsRemovedEvent values are equal; a
             * mismatch on that single field returns false.
             */
            override fun equals(other: Any?): Boolean {
                if (this !== other) {
                    if (other !is app.protocol.Envelope.Payload.ContactsRemovedEvent) return false
                    if (this.contactsRemovedEvent != other.contactsRemovedEvent) return false
                }

                return true
            }

            override fun hashCode(): Int {
                return this.contactsRemovedEvent.hashCode()
            }

            override fun toString(): String {
                return "ContactsRemovedEvent(contactsRemovedEvent=$contactsRemovedEvent)"
            }

        }

        /**
         * Wraps app.protocol.profile.BlacklistResponse. The last-online and custom-skin variants
         * below take their types from app.profile, a separate package.
         */
        class BlacklistResponse(blacklistResponse: app.protocol.profile.BlacklistResponse): app.protocol.Envelope.Payload() {

            private val blacklistResponse: app.protocol.profile.BlacklistResponse = blacklistResponse

            fun getId(): app.protocol.profile.BlacklistResponse {
                return this.blacklistResponse
            }

            override fun equals(other: Any?): Boolean {
                if (this !== other) {
                    if (other !is app.protocol.Envelope.Payload.BlacklistResponse) return false
                    if (this.blacklistResponse != other.blacklistResponse) return false
                }

                return true
            }

            /**
             * Hash comes straight from the wrapped BlacklistResponse.
             */
            override fun hashCode(): Int {
                return this.blacklistResponse.hashCode()
            }

            override fun toString(): String {
                return "BlacklistResponse(blacklistResponse=$blacklistResponse)"
            }

        }

        /**
         * Wraps app.profile.LastOnlineResponse. From here on, every variant's class name ends in
         * Payload.
         */
        class LastOnlineResponsePayload(lastOnlineResponse: app.profile.LastOnlineResponse): app.protocol.Envelope.Payload() {

            private val lastOnlineResponse: app.profile.LastOnlineResponse = lastOnlineResponse

            fun getId(): app.profile.LastOnlineResponse {
                return this.lastOnlineResponse
            }

            /**
             * Compares by class first and then by the wrapped LastOnlineResponse, the same steps
             * as every other variant.
             */
            override fun equals(other: Any?): Boolean {
                if (this !== other) {
                    if (other !is app.protocol.Envelope.Payload.LastOnlineResponsePayload) return false
                    if (this.lastOnlineResponse != other.lastOnlineResponse) return false
                }

                return true
            }

            override fun hashCode(): Int {
                return this.lastOnlineResponse.hashCode()
            }

            /**
             * The printed label omits the Payload suffix: the output reads
             * LastOnlineResponse(lastOnlineResponse=...), so logged text shows the wrapped type's
             * name rather than this class name.
             */
            override fun toString(): String {
                return "LastOnlineResponse(lastOnlineResponse=$lastOnlineResponse)"
            }

        }

        /**
         * Wraps app.message.EditMessageRequest. Equality compares that request by value.
         */
        class EditMessageRequestPayload(editMessageRequest: app.message.EditMessageRequest): app.protocol.Envelope.Payload() {

            private val editMessageRequest: app.message.EditMessageRequest = editMessageRequest

            /**
             * Returns the stored EditMessageRequest reference as is.
             */
            fun getId(): app.message.EditMessageRequest {
                return this.editMessageRequest
            }

            override fun equals(other: Any?): Boolean {
                if (this !== other) {
                    if (other !is app.protocol.Envelope.Payload.EditMessageRequestPayload) return false
                    if (this.editMessageRequest != other.editMessageRequest) return false
                }

                return true
            }

            override fun hashCode(): Int {
                return this.editMessageRequest.hashCode()
            }

            override fun toString(): String {
                // Label is EditMessageRequest(...), without the Payload suffix of the class name.
                return "EditMessageRequest(editMessageRequest=$editMessageRequest)"
            }

        }

        /**
         * Response counterpart of EditMessageRequestPayload, also from app.message. The two are
         * never equal to each other, because each equals checks only its own class.
         */
        class EditMessageResponsePayload(editMessageResponse: app.message.EditMessageResponse): app.protocol.Envelope.Payload() {

            private val editMessageResponse: app.message.EditMessageResponse = editMessageResponse

            fun getId(): app.message.EditMessageResponse {
                return this.editMessageResponse
            }

            override fun equals(other: Any?): Boolean {
                if (this !== other) {
                    if (other !is app.protocol.Envelope.Payload.EditMessageResponsePayload) return false
                    if (this.editMessageResponse != other.editMessageResponse) return false
                }

                return true
            }

            override fun hashCode(): Int {
                return this.editMessageResponse.hashCode()
            }

            override fun toString(): String {
                return "EditMessageResponse(editMessageResponse=$editMessageResponse)"
            }

        }

        /**
         * Wraps app.chat.event.MessageEditedEvent, an event type from a package separate from the
         * edit request and response above.
         */
        class MessageEditedEventPayload(messageEditedEvent: app.chat.event.MessageEditedEvent): app.protocol.Envelope.Payload() {

            private val messageEditedEvent: app.chat.event.MessageEditedEvent = messageEditedEvent

            fun getId(): app.chat.event.MessageEditedEvent {
                return this.messageEditedEvent
            }

            /**
             * Equal only to itself or to another MessageEditedEventPayload holding an equal event.
             */
            override fun equals(other: Any?): Boolean {
                if (this !== other) {
                    if (other !is app.protocol.Envelope.Payload.MessageEditedEventPayload) return false
                    if (this.messageEditedEvent != other.messageEditedEvent) return false
                }

                return true
            }

            override fun hashCode(): Int {
                return this.messageEditedEvent.hashCode()
            }

            override fun toString(): String {
                // Printed as MessageEditedEvent(messageEditedEvent=...), without the Payload
                // suffix.
                return "MessageEditedEvent(messageEditedEvent=$messageEditedEvent)"
            }

        }

        /**
         * Wraps app.profile.CustomSkinRequest, the request half of the plain custom-skin exchange.
         */
        class CustomSkinRequestPayload(customSkinRequest: app.profile.CustomSkinRequest): app.protocol.Envelope.Payload() {

            private val customSkinRequest: app.profile.CustomSkinRequest = customSkinRequest

            fun getId(): app.profile.CustomSkinRequest {
                return this.customSkinRequest
            }

            override fun equals(other: Any?): Boolean {
                if (this !== other) {
                    if (other !is app.protocol.Envelope.Payload.CustomSkinRequestPayload) return false
                    if (this.customSkinRequest != other.customSkinRequest) return false
                }

                return true
            }

            /**
             * Delegates to the request's hash so that it agrees with equals.
             */
            override fun hashCode(): Int {
                return this.customSkinRequest.hashCode()
            }

            override fun toString(): String {
                return "CustomSkinRequest(customSkinRequest=$customSkinRequest)"
            }

        }

        /**
         * Holds an app.profile.CustomSkinResponse, although its name is CustomSkinPayload, with no
         * Response in it.
         */
        class CustomSkinPayload(customSkinResponse: app.profile.CustomSkinResponse): app.protocol.Envelope.Payload() {

            private val customSkinResponse: app.profile.CustomSkinResponse = customSkinResponse

            fun getId(): app.profile.CustomSkinResponse {
                return this.customSkinResponse
            }

            override fun equals(other: Any?): Boolean {
                if (this !== other) {
                    // The is-check names CustomSkinPayload, the class name, not the wrapped
                    // response type.
                    if (other !is app.protocol.Envelope.Payload.CustomSkinPayload) return false
                    if (this.customSkinResponse != other.customSkinResponse) return false
                }

                return true
            }

            override fun hashCode(): Int {
                return this.customSkinResponse.hashCode()
            }

            /**
             * Prints CustomSkinResponse(customSkinResponse=...), so the label differs from the
             * class name CustomSkinPayload.
             */
            override fun toString(): String {
                return "CustomSkinResponse(customSkinResponse=$customSkinResponse)"
            }

        }

        /**
         * First of three request/response pairs for creating, removing and updating a custom skin.
         * Every type in these pairs comes from app.profile, and each follows the same equals and
         * hashCode rules.
         */
        class CreateCustomSkinRequestPayload(createCustomSkinRequest: app.profile.CreateCustomSkinRequest): app.protocol.Envelope.Payload() {

            private val createCustomSkinRequest: app.profile.CreateCustomSkinRequest = createCustomSkinRequest

            /**
             * Returns the stored CreateCustomSkinRequest without copying it.
             */
            fun getId(): app.profile.CreateCustomSkinRequest {
                return this.createCustomSkinRequest
            }

            override fun equals(other: Any?): Boolean {
                if (this !== other) {
                    if (other !is app.protocol.Envelope.Payload.CreateCustomSkinRequestPayload) return false
                    if (this.createCustomSkinRequest != other.createCustomSkinRequest) return false
                }

                return true
            }

            override fun hashCode(): Int {
                return this.createCustomSkinRequest.hashCode()
            }

            override fun toString(): String {
                return "CreateCustomSkinRequest(createCustomSkinRequest=$createCustomSkinRequest)"
            }

        }

        /**
         * Response half of the create pair. It is never equal to CreateCustomSkinRequestPayload,
         * since the two wrap different types and check different classes.
         */
        class CreateCustomSkinResponsePayload(createCustomSkinResponse: app.profile.CreateCustomSkinResponse): app.protocol.Envelope.Payload() {

            private val createCustomSkinResponse: app.profile.CreateCustomSkinResponse = createCustomSkinResponse

            fun getId(): app.profile.CreateCustomSkinResponse {
                return this.createCustomSkinResponse
            }

            override fun equals(other: Any?): Boolean {
                if (this !== other) {
                    if (other !is app.protocol.Envelope.Payload.CreateCustomSkinResponsePayload) return false
                    if (this.createCustomSkinResponse != other.createCustomSkinResponse) return false
                }

                return true
            }

            override fun hashCode(): Int {
                return this.createCustomSkinResponse.hashCode()
            }

            override fun toString(): String {
                return "CreateCustomSkinResponse(createCustomSkinResponse=$createCustomSkinResponse)"
            }

        }

        /**
         * Wraps app.profile.RemoveCustomSkinRequest, the request half of the removal pair.
         */
        class RemoveCustomSkinRequestPayload(removeCustomSkinRequest: app.profile.RemoveCustomSkinRequest): app.protocol.Envelope.Payload() {

            private val removeCustomSkinRequest: app.profile.RemoveCustomSkinRequest = removeCustomSkinRequest

            fun getId(): app.profile.RemoveCustomSkinRequest {
                return this.removeCustomSkinRequest
            }

            override fun equals(other: Any?): Boolean {
                if (this !== other) {
                    if (other !is app.protocol.Envelope.Payload.RemoveCustomSkinRequestPayload) return false
                    if (this.removeCustomSkinRequest != other.removeCustomSkinRequest) return false
                }

                return true
            }

            /**
             * Same delegation as the other variants: the payload hash is the
             * RemoveCustomSkinRequest's hash.
             */
            override fun hashCode(): Int {
                return this.removeCustomSkinRequest.hashCode()
            }

            override fun toString(): String {
                return "RemoveCustomSkinRequest(removeCustomSkinRequest=$removeCustomSkinRequest)"
            }

        }

        /**
         * Response half of the removal pair, wrapping app.profile.RemoveCustomSkinResponse.
         */
        class RemoveCustomSkinResponsePayload(removeCustomSkinResponse: app.profile.RemoveCustomSkinResponse): app.protocol.Envelope.Payload() {

            private val removeCustomSkinResponse: app.profile.RemoveCustomSkinResponse = removeCustomSkinResponse

            fun getId(): app.profile.RemoveCustomSkinResponse {
                return this.removeCustomSkinResponse
            }

            /**
             * Identity shortcut first, then the class check, then value comparison of the
             * RemoveCustomSkinResponse.
             */
            override fun equals(other: Any?): Boolean {
                if (this !== other) {
                    if (other !is app.protocol.Envelope.Payload.RemoveCustomSkinResponsePayload) return false
                    if (this.removeCustomSkinResponse != other.removeCustomSkinResponse) return false
                }

                return true
            }

            override fun hashCode(): Int {
                return this.removeCustomSkinResponse.hashCode()
            }

            override fun toString(): String {
                return "RemoveCustomSkinResponse(removeCustomSkinResponse=$removeCustomSkinResponse)"
            }

        }

        /**
         * Wraps app.profile.UpdateCustomSkinRequest, the request half of the update pair.
         */
        class UpdateCustomSkinRequestPayload(updateCustomSkinRequest: app.profile.UpdateCustomSkinRequest): app.protocol.Envelope.Payload() {

            private val updateCustomSkinRequest: app.profile.UpdateCustomSkinRequest = updateCustomSkinRequest

            fun getId(): app.profile.UpdateCustomSkinRequest {
                return this.updateCustomSkinRequest
            }

            override fun equals(other: Any?): Boolean {
                if (this !== other) {
                    if (other !is app.protocol.Envelope.Payload.UpdateCustomSkinRequestPayload) return false
                    if (this.updateCustomSkinRequest != other.updateCustomSkinRequest) return false
                }

                return true
            }

            override fun hashCode(): Int {
                return this.updateCustomSkinRequest.hashCode()
            }

            override fun toString(): String {
                return "UpdateCustomSkinRequest(updateCustomSkinRequest=$updateCustomSkinRequest)"
            }

        }

        /**
         * Response half of the update pair, wrapping app.profile.UpdateCustomSkinResponse.
         */
        class UpdateCustomSkinResponsePayload(updateCustomSkinResponse: app.profile.UpdateCustomSkinResponse): app.protocol.Envelope.Payload() {

            private val updateCustomSkinResponse: app.profile.UpdateCustomSkinResponse = updateCustomSkinResponse

            fun getId(): app.profile.UpdateCustomSkinResponse {
                return this.updateCustomSkinResponse
            }

            override fun equals(other: Any?): Boolean {
                if (this !== other) {
                    if (other !is app.protocol.Envelope.Payload.UpdateCustomSkinResponsePayload) return false
                    if (this.updateCustomSkinResponse != other.updateCustomSkinResponse) return false
                }

                return true
            }

            override fun hashCode(): Int {
                return this.updateCustomSkinResponse.hashCode()
            }

            override fun toString(): String {
                // Label omits the Payload suffix and shows the wrapped response's own toString.
                return "UpdateCustomSkinResponse(updateCustomSkinResponse=$updateCustomSkinResponse)"
            }

        }

        /**
         * Wraps app.customskin.event.CustomSkinCreatedEvent. Together with the removed and updated
         * variants below, it carries skin events rather than requests or responses.
         */
        class CustomSkinCreatedEventPayload(customSkinCreatedEvent: app.customskin.event.CustomSkinCreatedEvent): app.protocol.Envelope.Payload() {

            private val customSkinCreatedEvent: app.customskin.event.CustomSkinCreatedEvent = customSkinCreatedEvent

            fun getId(): app.customskin.event.CustomSkinCreatedEvent {
                return this.customSkinCreatedEvent
            }

            /**
             * Two created-event payloads are equal exactly when their wrapped events are equal.
             */
            override fun equals(other: Any?): Boolean {
                if (this !== other) {
                    if (other !is app.protocol.Envelope.Payload.CustomSkinCreatedEventPayload) return false
                    if (this.customSkinCreatedEvent != other.customSkinCreatedEvent) return false
                }

                return true
            }

            override fun hashCode(): Int {
                return this.customSkinCreatedEvent.hashCode()
            }

            override fun toString(): String {
                return "CustomSkinCreatedEvent(customSkinCreatedEvent=$customSkinCreatedEvent)"
            }

        }

        /**
         * Wraps app.customskin.event.CustomSkinRemovedEvent, from the same event package as the
         * created variant.
         */
        class CustomSkinRemovedEventPayload(customSkinRemovedEvent: app.customskin.event.CustomSkinRemovedEvent): app.protocol.Envelope.Payload() {

            private val customSkinRemovedEvent: app.customskin.event.CustomSkinRemovedEvent = customSkinRemovedEvent

            fun getId(): app.customskin.event.CustomSkinRemovedEvent {
                return this.customSkinRemovedEvent
            }

            override fun equals(other: Any?): Boolean {
                if (this !== other) {
                    if (other !is app.protocol.Envelope.Payload.CustomSkinRemovedEventPayload) return false
                    if (this.customSkinRemovedEvent != other.customSkinRemovedEvent) return false
                }

                return true
            }

            /**
             * Hash is the wrapped CustomSkinRemovedEvent's hash, unchanged.
             */
            override fun hashCode(): Int {
                return this.customSkinRemovedEvent.hashCode()
            }

            override fun toString(): String {
                return "CustomSkinRemovedEvent(customSkinRemovedEvent=$customSkinRemovedEvent)"
            }

        }

        /**
         * Wraps app.customskin.event.CustomSkinUpdatedEvent, the last of the three skin event
         * variants.
         */
        class CustomSkinUpdatedEventPayload(customSkinUpdatedEvent: app.customskin.event.CustomSkinUpdatedEvent): app.protocol.Envelope.Payload() {

            private val customSkinUpdatedEvent: app.customskin.event.CustomSkinUpdatedEvent = customSkinUpdatedEvent

            fun getId(): app.customskin.event.CustomSkinUpdatedEvent {
                return this.customSkinUpdatedEvent
            }

            override fun equals(other: Any?): Boolean {
                if (this !== other) {
                    if (other !is app.protocol.Envelope.Payload.CustomSkinUpdatedEventPayload) return false
                    if (this.customSkinUpdatedEvent != other.customSkinUpdatedEvent) return false
                }

                return true
            }

            override fun hashCode(): Int {
                return this.customSkinUpdatedEvent.hashCode()
            }

            override fun toString(): String {
                return "CustomSkinUpdatedEvent(customSkinUpdatedEvent=$customSkinUpdatedEvent)"
            }

        }

        /**
         * Wraps app.dialog.proto.MuteDialogRequest, the request half of the mute pair.
         */
        class MuteDialogRequestPayload(muteDialogRequest: app.dialog.proto.MuteDialogRequest): app.protocol.Envelope.Payload() {

            private val muteDialogRequest: app.dialog.proto.MuteDialogRequest = muteDialogRequest

            fun getId(): app.dialog.proto.MuteDialogRequest {
                return this.muteDialogRequest
            }

            /**
             * Equal only to itself or to another MuteDialogRequestPayload holding an equal
             * request.
             */
            override fun equals(other: Any?): Boolean {
                if (this !== other) {
                    if (other !is app.protocol.Envelope.Payload.MuteDialogRequestPayload) return false
                    if (this.muteDialogRequest != other.muteDialogRequest) return false
                }

                return true
            }

            override fun hashCode(): Int {
                return this.muteDialogRequest.hashCode()
            }

            override fun toString(): String {
                return "MuteDialogRequest(muteDialogRequest=$muteDialogRequest)"
            }

        }

        /**
         * Response half of the mute pair, wrapping app.dialog.proto.MuteDialogResponse.
         */
        class MuteDialogResponsePayload(muteDialogResponse: app.dialog.proto.MuteDialogResponse): app.protocol.Envelope.Payload() {

            private val muteDialogResponse: app.dialog.proto.MuteDialogResponse = muteDialogResponse

            fun getId(): app.dialog.proto.MuteDialogResponse {
                return this.muteDialogResponse
            }

            override fun equals(other: Any?): Boolean {
                if (this !== other) {
                    if (other !is app.protocol.Envelope.Payload.MuteDialogResponsePayload) return false
                    if (this.muteDialogResponse != other.muteDialogResponse) return false
                }

                return true
            }

            /**
             * Delegates to the MuteDialogResponse hash, consistent with the equals check above.
             */
            override fun hashCode(): Int {
                return this.muteDialogResponse.hashCode()
            }

            override fun toString(): String {
                return "MuteDialogResponse(muteDialogResponse=$muteDialogResponse)"
            }

        }

        /**
         * Unmute counterpart of MuteDialogRequestPayload. The two are never equal, since each
         * equals accepts only its own class and they wrap different types.
         */
        class UnmuteDialogRequestPayload(unmuteDialogRequest: app.dialog.proto.UnmuteDialogRequest): app.protocol.Envelope.Payload() {

            private val unmuteDialogRequest: app.dialog.proto.UnmuteDialogRequest = unmuteDialogRequest

            /**
             * Returns the stored UnmuteDialogRequest reference unchanged.
             */
            fun getId(): app.dialog.proto.UnmuteDialogRequest {
                return this.unmuteDialogRequest
            }

            override fun equals(other: Any?): Boolean {
                if (this !== other) {
                    if (other !is app.protocol.Envelope.Payload.UnmuteDialogRequestPayload) return false
                    // Value comparison of the two wrapped unmute requests through their own
                    // equals.
                    if (this.unmuteDialogRequest != other.unmuteDialogRequest) return false
                }

                return true
            }

            override fun hashCode(): Int {
                return this.unmuteDialogRequest.hashCode()
            }

            /**
             * Prints UnmuteDialogRequest(unmuteDialogRequest=...), without the Payload suffix of
             * the class name.
             */
            override fun toString(): String {
                return "UnmuteDialogRequest(unmuteDialogRequest=$unmuteDialogRequest)"
            }

        }

    }

}
