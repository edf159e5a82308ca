/*
 * Models a protocol envelope that holds a MessageType and defines, through the sealed Payload
 * hierarchy, a closed set of wrappers for request, response and event messages from the auth,
 * contacts, profile, evvovan, promo, message and session packages. Envelope passes ADAPTER and
 * okio.ByteString.EMPTY to its superclass. Each Payload variant is a data class with one property,
 * so equality follows the wrapped message, while its toString prints the wrapped message's type
 * name rather than the variant's name.
 */
package app.protocol

// The nested Payload base class and its variants, each wrapping one message type.
class Envelope(
    private val type: MessageType
) : com.squareup.wire.d_2<Envelope, Nothing>(ADAPTER, okio.ByteString.EMPTY) {

    /**
     * Because Payload is sealed, its subclasses must be declared in the same package and module,
     * so a when over a Payload can be exhaustive without an else branch, and adding a variant
     * stops such when expressions compiling until they handle it.
     */
    sealed class Payload {
        /**
         * Each variant holds one non-null message, so a Payload never wraps nothing. Two variants
         * are equal only when they are the same class and their wrapped messages are equal.
         */
        data class DeleteAccountRequestPayload(val deleteAccountRequest: app.auth.DeleteAccountRequest) : Payload() {
            /**
             * The override drops the Payload suffix from the generated text, so a variant wrapping
             * message m prints as DeleteAccountRequest(deleteAccountRequest=m), not
             * DeleteAccountRequestPayload(deleteAccountRequest=m). equals, hashCode, copy and
             * component1 are still generated.
             */
            override fun toString(): String = "DeleteAccountRequest(deleteAccountRequest=$deleteAccountRequest)"
        }
        data class AddContactRequestPayload(val addContactRequest: app.contacts.AddContactRequest) : Payload() {
            override fun toString(): String = "AddContactRequest(addContactRequest=$addContactRequest)"
        }
        data class AddContactResponsePayload(val addContactResponse: app.contacts.AddContactResponse) : Payload() {
            override fun toString(): String = "AddContactResponse(addContactResponse=$addContactResponse)"
        }
        data class ContactsRemovedEventPayload(val contactsRemovedEvent: app.contacts.events.ContactsRemovedEvent) : Payload() {
            override fun toString(): String = "ContactsRemovedEvent(contactsRemovedEvent=$contactsRemovedEvent)"
        }
        data class BlacklistResponsePayload(val blacklistResponse: app.profile.BlacklistResponse) : Payload() {
            override fun toString(): String = "BlacklistResponse(blacklistResponse=$blacklistResponse)"
        }
        /**
         * The evvovan template variants come in request and response pairs for create, remove,
         * list and search. A response is always a different variant from its request, even when
         * the two messages carry similar data.
         */
        data class CreateEvvoVanTemplateRequestPayload(val createEvvoVanTemplateRequest: app.evvovan.CreateEvvoVanTemplateRequest) : Payload() {
            override fun toString(): String = "CreateEvvoVanTemplateRequest(createEvvoVanTemplateRequest=$createEvvoVanTemplateRequest)"
        }
        data class CreateEvvoVanTemplateResponsePayload(val createEvvoVanTemplateResponse: app.evvovan.CreateEvvoVanTemplateResponse) : Payload() {
            override fun toString(): String = "CreateEvvoVanTemplateResponse(createEvvoVanTemplateResponse=$createEvvoVanTemplateResponse)"
        }
        data class RemoveEvvoVanTemplateRequestPayload(val removeEvvoVanTemplateRequest: app.evvovan.RemoveEvvoVanTemplateRequest) : Payload() {
            override fun toString(): String = "RemoveEvvoVanTemplateRequest(removeEvvoVanTemplateRequest=$removeEvvoVanTemplateRequest)"
        }
        data class RemoveEvvoVanTemplateResponsePayload(val removeEvvoVanTemplateResponse: app.evvovan.RemoveEvvoVanTemplateResponse) : Payload() {
            override fun toString(): String = "RemoveEvvoVanTemplateResponse(removeEvvoVanTemplateResponse=$removeEvvoVanTemplateResponse)"
        }
        data class EvvoVanTemplatesRequestPayload(val evvoVanTemplatesRequest: app.evvovan.EvvoVanTemplatesRequest) : Payload() {
            override fun toString(): String = "EvvoVanTemplatesRequest(evvoVanTemplatesRequest=$evvoVanTemplatesRequest)"
        }
        data class EvvoVanTemplatesResponsePayload(val evvoVanTemplatesResponse: app.evvovan.EvvoVanTemplatesResponse) : Payload() {
            override fun toString(): String = "EvvoVanTemplatesResponse(evvoVanTemplatesResponse=$evvoVanTemplatesResponse)"
        }
        /**
         * The created and removed template events come from the template.events package, unlike
         * the other evvovan messages, which come from app.evvovan.
         */
        data class EvvoVanTemplateCreatedEventPayload(val evvoVanTemplateCreatedEvent: template.events.EvvoVanTemplateCreatedEvent) : Payload() {
            /**
             * The printed name leaves out the template.events package, so log text alone does not
             * show that these events come from a different package than the other evvovan
             * messages.
             */
            override fun toString(): String = "EvvoVanTemplateCreatedEvent(evvoVanTemplateCreatedEvent=$evvoVanTemplateCreatedEvent)"
        }
        data class EvvoVanTemplateRemovedEventPayload(val evvoVanTemplateRemovedEvent: template.events.EvvoVanTemplateRemovedEvent) : Payload() {
            override fun toString(): String = "EvvoVanTemplateRemovedEvent(evvoVanTemplateRemovedEvent=$evvoVanTemplateRemovedEvent)"
        }
        data class SearchEvvoVanTemplatesRequestPayload(val searchEvvoVanTemplatesRequest: app.evvovan.SearchEvvoVanTemplatesRequest) : Payload() {
            override fun toString(): String = "SearchEvvoVanTemplatesRequest(searchEvvoVanTemplatesRequest=$searchEvvoVanTemplatesRequest)"
        }
        data class SearchEvvoVanTemplatesResponsePayload(val searchEvvoVanTemplatesResponse: app.evvovan.SearchEvvoVanTemplatesResponse) : Payload() {
            override fun toString(): String = "SearchEvvoVanTemplatesResponse(searchEvvoVanTemplatesResponse=$searchEvvoVanTemplatesResponse)"
        }
        data class PromoAdRequestPayload(val promoAdRequest: app.promo.PromoAdRequest) : Payload() {
            override fun toString(): String = "PromoAdRequest(promoAdRequest=$promoAdRequest)"
        }
        data class PromoAdResponsePayload(val promoAdResponse: app.promo.PromoAdResponse) : Payload() {
            override fun toString(): String = "PromoAdResponse(promoAdResponse=$promoAdResponse)"
        }
        data class GetUnreadMessageCountRequestPayload(val getUnreadMessageCountRequest: app.message.GetUnreadMessageCountRequest) : Payload() {
            override fun toString(): String = "GetUnreadMessageCountRequest(getUnreadMessageCountRequest=$getUnreadMessageCountRequest)"
        }
        data class GetUnreadMessageCountResponsePayload(val getUnreadMessageCountResponse: app.message.GetUnreadMessageCountResponse) : Payload() {
            override fun toString(): String = "GetUnreadMessageCountResponse(getUnreadMessageCountResponse=$getUnreadMessageCountResponse)"
        }
        /**
         * Requests, responses and events such as this session event all share the one Payload
         * base, so telling them apart is done by matching the variant class.
         */
        data class SessionUnauthenticatedEventPayload(val sessionUnauthenticatedEvent: app.session.SessionUnauthenticatedEvent) : Payload() {
            override fun toString(): String = "SessionUnauthenticatedEvent(sessionUnauthenticatedEvent=$sessionUnauthenticatedEvent)"
        }
    }
}
