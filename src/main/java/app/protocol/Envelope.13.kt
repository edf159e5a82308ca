/*
 * Defines a message wrapper that carries a request id and a MessageType, next to a closed set of
 * Payload variants that each box one message object from the contact, profile, dialog, world or
 * auth packages. Because Payload is sealed, a `when` over it can be exhaustive without an else
 * branch, so adding a variant makes such expressions stop compiling until the new case is handled.
 */
package app.protocol

// Envelope holding the request id and message type, plus the sealed Payload hierarchy,
// with one variant per message body.
class Envelope(
    val requestId: String,
    val type: MessageType,
) : com.squareup.wire.d_2<Envelope, Any>(Companion) {

    /**
     * Every subclass is a data class with one property, so equals, hashCode and toString follow
     * the wrapped message, and equality also requires the same variant class.
     */
    sealed class Payload {
        data class AddContactResponse(val addContactResponse: app.contact.AddContactResponse) : Payload()
        /**
         * Unlike most neighbours, this wraps an event from the contact event package rather than
         * one half of a request/response pair.
         */
        data class ContactsRemovedEvent(val contactsRemovedEvent: app.contact.event.ContactsRemovedEvent) : Payload()
        /**
         * Requests and responses get separate variants, so a receiver can tell the two directions
         * of the same operation apart by type alone.
         */
        data class CreateCustomSkinRequest(val createCustomSkinRequest: app.profile.CreateCustomSkinRequest) : Payload()
        data class CreateCustomSkinResponse(val createCustomSkinResponse: app.profile.CreateCustomSkinResponse) : Payload()
        /**
         * No matching response variant exists here, so only the request side of this exchange can
         * be wrapped.
         */
        data class BlacklistRequest(val blacklistRequest: app.profile.BlacklistRequest) : Payload()
        data class SearchDialogsRequest(val searchDialogsRequest: app.dialog.proto.SearchDialogsRequest) : Payload()
        data class SearchDialogsResponse(val searchDialogsResponse: app.dialog.proto.SearchDialogsResponse) : Payload()
        data class UserWorldsRequest(val userWorldsRequest: app.world.UserWorldsRequest) : Payload()
        data class UserWorldsResponse(val userWorldsResponse: app.world.UserWorldsResponse) : Payload()
        data class UploadWorldThumbnailRequest(val uploadWorldThumbnailRequest: app.world.UploadWorldThumbnailRequest) : Payload()
        data class UploadWorldThumbnailResponse(val uploadWorldThumbnailResponse: app.world.UploadWorldThumbnailResponse) : Payload()
        data class WorldVisitorsRequest(val worldVisitorsRequest: app.world.WorldVisitorsRequest) : Payload()
        data class WorldVisitorsResponse(val worldVisitorsResponse: app.world.WorldVisitorsResponse) : Payload()
        data class MyFeaturedWorldRequest(val myFeaturedWorldRequest: app.world.MyFeaturedWorldRequest) : Payload()
        data class MyFeaturedWorldResponse(val myFeaturedWorldResponse: app.world.MyFeaturedWorldResponse) : Payload()
        data class AcceptDialogRequest(val acceptDialogRequest: app.dialog.proto.AcceptDialogRequest) : Payload()
        data class AcceptDialogResponse(val acceptDialogResponse: app.dialog.proto.AcceptDialogResponse) : Payload()
        data class GetDialogByRecipientRequest(val getDialogByRecipientRequest: app.dialog.proto.GetDialogByRecipientRequest) : Payload()
        data class GetDialogByRecipientResponse(val getDialogByRecipientResponse: app.dialog.proto.GetDialogByRecipientResponse) : Payload()
        data class UpdateWorldNotificationSettingsRequest(val updateWorldNotificationSettingsRequest: app.world.UpdateWorldNotificationSettingsRequest) : Payload()
        data class UpdateWorldNotificationSettingsResponse(val updateWorldNotificationSettingsResponse: app.world.UpdateWorldNotificationSettingsResponse) : Payload()
        /**
         * This is the only variant drawn from the auth package.
         */
        data class MiAuthenticationRequest(val miAuthenticationRequest: app.auth.MiAuthenticationRequest) : Payload()
    }

}
