/*
 * Wraps one protocol message in a Wire message that carries a required request id, a MessageType
 * discriminator and a ciphertext byte string, plus an optional typed payload. The payload is one
 * variant of the nested sealed Payload hierarchy, and each variant holds exactly one message from
 * the auth, contacts, profile, account or messaging packages. Readers use the snake_case accessors
 * rather than matching on the variant themselves. Each accessor safe-casts payload to one variant
 * and unwraps it, so at most one accessor is non-null for a given envelope, and all are null when
 * payload is null.
 */
package app.protocol

import app.protocol.auth.AuthenticationResponse
import app.protocol.auth.DeleteAccountRequest
import app.protocol.auth.DeleteAccountResponse
import app.auth.RegistrationConfirmRequest
import app.auth.RegistrationConfirmResponse
import app.auth.RegistrationRequest
import app.auth.RegistrationResponse
import app.protocol.contacts.AddContactRequest
import app.protocol.contacts.AddContactResponse
import app.contacts.ContactsRequest
import app.contacts.ContactsResponse
import app.contacts.RemoveContactRequest
import app.contacts.RemoveContactResponse
import app.contacts.UpdateContactRequest
import app.contacts.UpdateContactResponse
import app.contacts.events.ContactsAddedEvent
import app.protocol.contacts.events.ContactsRemovedEvent
import app.protocol.contacts.events.ContactsUpdatedEvent
import app.message.RemoveMessageRequest
import app.profile.BlacklistRequest
import app.profile.SearchProfilesRequest
import app.profile.SearchProfilesResponse
import com.squareup.wire.Message
import com.squareup.wire.WireField
import okio.ByteString
import okio.ByteString.Companion.EMPTY

// Protocol envelope: its core fields and the nested Payload hierarchy, where each
// payload variant wraps a single message.
@Suppress("UNCHECKED_CAST")
class Envelope(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.REQUIRED
  )
  val request_id: String,
  /**
   * Discriminator
   */
  @field:WireField(
    tag = 4,
    adapter = "app.protocol.Envelope\$MessageType#ADAPTER",
    label = WireField.Label.REQUIRED
  )
  val type: MessageType,
  /**
   * The message carried by this envelope, if any.
   */
  val payload: Payload? = null,
  @field:WireField(
    tag = 16,
    adapter = "com.squareup.wire.ProtoAdapter#BYTES",
    label = WireField.Label.REQUIRED
  )
  val ciphertext: ByteString = EMPTY,
  unknownFields: ByteString
) : Message<Envelope, Nothing>(ADAPTER, unknownFields) {
  /**
   * Auth
   */
  val auth_challenge: Payload.AuthChallengeBody?
    get() = payload as? Payload.AuthChallengeBody

  /**
   * Returns the inner message rather than the wrapper, unlike auth_challenge. For example, a
   * payload of Payload.AuthenticationResponse(x) yields x here, while a RegistrationRequest
   * payload yields null. The unqualified type is the imported app.protocol.auth class, because the
   * nested Payload types can only be reached here through the Payload qualifier.
   */
  val auth_response: AuthenticationResponse?
    get() = (payload as? Payload.AuthenticationResponse)?.let { it.authenticationResponse }

  /**
   * The registration getters follow the same cast-then-unwrap pattern. Their result types resolve
   * to the imported app.auth classes, which are the same classes the matching Payload variants
   * name in full.
   */
  val registration_request: RegistrationRequest?
    get() = (payload as? Payload.RegistrationRequest)?.let { it.registrationRequest }

  val registration_response: RegistrationResponse?
    get() = (payload as? Payload.RegistrationResponse)?.let { it.registrationResponse }

  val registration_confirm_request: RegistrationConfirmRequest?
    get() = (payload as? Payload.RegistrationConfirmRequest)?.let { it.registrationConfirmRequest }

  val registration_confirm_response: RegistrationConfirmResponse?
    get() = (payload as? Payload.RegistrationConfirmResponse)?.let { it.registrationConfirmResponse }

  /**
   * Contacts
   */
  val add_contact_request: AddContactRequest?
    get() = (payload as? Payload.AddContactRequest)?.let { it.addContactRequest }

  /**
   * AddContactRequest and AddContactResponse come from app.protocol.contacts. The remove, update
   * and list types below come from app.contacts, matching the fully qualified types in the
   * corresponding Payload variants.
   */
  val add_contact_response: AddContactResponse?
    get() = (payload as? Payload.AddContactResponse)?.let { it.addContactResponse }

  val remove_contact_request: RemoveContactRequest?
    get() = (payload as? Payload.RemoveContactRequest)?.let { it.removeContactRequest }

  val remove_contact_response: RemoveContactResponse?
    get() = (payload as? Payload.RemoveContactResponse)?.let { it.removeContactResponse }

  val update_contact_request: UpdateContactRequest?
    get() = (payload as? Payload.UpdateContactRequest)?.let { it.updateContactRequest }

  val update_contact_response: UpdateContactResponse?
    get() = (payload as? Payload.UpdateContactResponse)?.let { it.updateContactResponse }

  /**
   * contacts_request and contacts_response read the whole-list exchange. They return null for the
   * single-contact variants, even though those also concern contacts.
   */
  val contacts_request: ContactsRequest?
    get() = (payload as? Payload.ContactsRequest)?.let { it.contactsRequest }

  val contacts_response: ContactsResponse?
    get() = (payload as? Payload.ContactsResponse)?.let { it.contactsResponse }

  /**
   * Contacts Events
   */
  val contacts_added_event: ContactsAddedEvent?
    get() = (payload as? Payload.ContactsAddedEvent)?.let { it.contactsAddedEvent }

  /**
   * The removed and updated events come from app.protocol.contacts.events, whereas the added event
   * above is imported from app.contacts.events.
   */
  val contacts_removed_event: ContactsRemovedEvent?
    get() = (payload as? Payload.ContactsRemovedEvent)?.let { it.contactsRemovedEvent }

  val contacts_updated_event: ContactsUpdatedEvent?
    get() = (payload as? Payload.ContactsUpdatedEvent)?.let { it.contactsUpdatedEvent }

  /**
   * Profile
   */
  val search_profiles_request: SearchProfilesRequest?
    get() = (payload as? Payload.SearchProfilesRequest)?.let { it.searchProfilesRequest }

  /**
   * Null unless payload is exactly a Payload.SearchProfilesResponse. A SearchProfilesRequest
   * payload is answered through search_profiles_request instead.
   */
  val search_profiles_response: SearchProfilesResponse?
    get() = (payload as? Payload.SearchProfilesResponse)?.let { it.searchProfilesResponse }

  /**
   * Account
   */
  val delete_account_request: DeleteAccountRequest?
    get() = (payload as? Payload.DeleteAccountRequest)?.let { it.deleteAccountRequest }

  /**
   * These getters never consult the type discriminator, so this returns null whenever payload is
   * null or another variant, whatever type holds.
   */
  val delete_account_response: DeleteAccountResponse?
    get() = (payload as? Payload.DeleteAccountResponse)?.let { it.deleteAccountResponse }

  /**
   * Sits under the Account heading but returns the app.profile BlacklistRequest, the same class
   * the BlacklistRequest variant wraps.
   */
  val blacklist_request: BlacklistRequest?
    get() = (payload as? Payload.BlacklistRequest)?.let { it.blacklistRequest }

  /**
   * Messaging
   */
  val remove_message_request: RemoveMessageRequest?
    get() = (payload as? Payload.RemoveMessageRequest)?.let { it.removeMessageRequest }

  /**
   * Sealed, so every variant is declared in this block, and a when over Payload can be exhaustive
   * without an else branch. Inside this scope the simple names refer to sibling variants, which is
   * why each wrapped type is written with its full package name.
   */
  sealed class Payload {
    /**
     * A plain class rather than a data class, so two instances compare equal only when they are
     * the same object. The data-class variants instead compare by their wrapped message.
     */
    class AuthChallengeBody(
      val authChallenge: app.protocol.auth.AuthChallenge
    ) : Payload()

    /**
     * Inside Payload, this nested name shadows the imported
     * app.protocol.auth.AuthenticationResponse. The field type must therefore be fully qualified
     * to mean the message and not this wrapper.
     */
    data class AuthenticationResponse(
      val authenticationResponse: app.protocol.auth.AuthenticationResponse
    ) : Payload()

    /** Registration. */
    data class RegistrationRequest(
      val registrationRequest: app.auth.RegistrationRequest
    ) : Payload()

    /**
     * Wraps the app.auth registration response, which registration_response unwraps when this is
     * the active variant.
     */
    data class RegistrationResponse(
      val registrationResponse: app.auth.RegistrationResponse
    ) : Payload()

    /** Registration confirmation. */
    data class RegistrationConfirmRequest(
      val registrationConfirmRequest: app.auth.RegistrationConfirmRequest
    ) : Payload()

    data class RegistrationConfirmResponse(
      val registrationConfirmResponse: app.auth.RegistrationConfirmResponse
    ) : Payload()

    /** Add several contacts. */
    data class AddContactsRequest(
      val addContactsRequest: app.protocol.contacts.AddContactsRequest
    ) : Payload()

    /** Add contact. */
    data class AddContactRequest(
      val addContactRequest: app.protocol.contacts.AddContactRequest
    ) : Payload()

    /**
     * Paired with AddContactRequest above; both wrap app.protocol.contacts types, and
     * add_contact_response reads this one.
     */
    data class AddContactResponse(
      val addContactResponse: app.protocol.contacts.AddContactResponse
    ) : Payload()

    /** Remove contact. */
    data class RemoveContactRequest(
      val removeContactRequest: app.contacts.RemoveContactRequest
    ) : Payload()

    data class RemoveContactResponse(
      val removeContactResponse: app.contacts.RemoveContactResponse
    ) : Payload()

    /** Update contact. */
    data class UpdateContactRequest(
      val updateContactRequest: app.contacts.UpdateContactRequest
    ) : Payload()

    data class UpdateContactResponse(
      val updateContactResponse: app.contacts.UpdateContactResponse
    ) : Payload()

    /** Contacts list. */
    data class ContactsRequest(
      val contactsRequest: app.contacts.ContactsRequest
    ) : Payload()

    /**
     * Wraps the full contacts list answer, which contacts_response unwraps.
     */
    data class ContactsResponse(
      val contactsResponse: app.contacts.ContactsResponse
    ) : Payload()

    /** Contacts change events. */
    data class ContactsAddedEvent(
      val contactsAddedEvent: app.contacts.events.ContactsAddedEvent
    ) : Payload()

    /**
     * Wraps the app.protocol.contacts.events type, not the app.contacts.events package used by the
     * added-event variant.
     */
    data class ContactsRemovedEvent(
      val contactsRemovedEvent: app.protocol.contacts.events.ContactsRemovedEvent
    ) : Payload()

    data class ContactsUpdatedEvent(
      val contactsUpdatedEvent: app.protocol.contacts.events.ContactsUpdatedEvent
    ) : Payload()

    /** Profile: search. */
    data class SearchProfilesRequest(
      val searchProfilesRequest: app.profile.SearchProfilesRequest
    ) : Payload()

    data class SearchProfilesResponse(
      val searchProfilesResponse: app.profile.SearchProfilesResponse
    ) : Payload()

    /** Account: delete. */
    data class DeleteAccountRequest(
      val deleteAccountRequest: app.protocol.auth.DeleteAccountRequest
    ) : Payload()

    /**
     * As with the other data-class variants, copy() can swap the wrapped message but never the
     * variant. Changing the kind of payload means building a new variant instance.
     */
    data class DeleteAccountResponse(
      val deleteAccountResponse: app.protocol.auth.DeleteAccountResponse
    ) : Payload()

    /** Account: blacklist. */
    data class BlacklistRequest(
      val blacklistRequest: app.profile.BlacklistRequest
    ) : Payload()

    /** Messaging: remove a message. */
    data class RemoveMessageRequest(
      val removeMessageRequest: app.message.RemoveMessageRequest
    ) : Payload()
  }
}
