/*
 * Wraps protobuf messages in one Envelope. It carries a request id string under tag 1, a
 * MessageType enum under tag 2, a boolean enabled flag under tag 105, and at most one payload
 * taken from the sealed Payload cases. Each payload case has its own tag from 3 to 200, with 105
 * skipped. The companion ADAPTER does all the wire work: encodedSize and encode visit the same
 * fields in the same order, decode rebuilds an Envelope from tags that may arrive in any order,
 * and redact copies an envelope after passing its payload through that payload's own adapter.
 * MessageType values and payload tags are separate numberings, and decode fills type and body
 * independently, so code that dispatches on one has to check the other. A new payload kind needs a
 * Payload case, a matching branch with the same tag in encodedSize, encode, decode and redact, and
 * a MessageType constant if a type value is wanted.
 */
package app.protocol

import app.auth.AppleAuthenticationRequest
import app.auth.AuthenticationRequest
import app.auth.AuthenticationResponse
import app.auth.DeleteAccountRequest
import app.auth.DeleteAccountResponse
import app.auth.GoogleAuthenticationRequest
import app.auth.MiAuthenticationRequest
import app.auth.RegistrationConfirmRequest
import app.auth.RegistrationConfirmResponse
import app.auth.RegistrationRequest
import app.auth.RegistrationResponse
import app.contacts.AddContactRequest
import app.contacts.AddContactResponse
import app.contacts.AddContactsRequest
import app.contacts.AddContactsResponse
import app.contacts.ContactsRequest
import app.contacts.ContactsResponse
import app.contacts.RemoveContactRequest
import app.contacts.RemoveContactResponse
import app.contacts.RemoveContactsRequest
import app.contacts.RemoveContactsResponse
import app.contacts.UpdateContactRequest
import app.contacts.UpdateContactResponse
import app.contacts.UpdateContactsRequest
import app.contacts.UpdateContactsResponse
import app.contacts.events.ContactsAddedEvent
import app.contacts.events.ContactsRemovedEvent
import app.contacts.events.ContactsUpdatedEvent
import app.message.EditMessageRequest
import app.message.EditMessageResponse
import app.message.GetUnreadMessageCountRequest
import app.message.GetUnreadMessageCountResponse
import app.message.Message as Message2
import app.message.MessageResponse
import app.message.RemoveMessageRequest
import app.message.RemoveMessageResponse
import app.message.ScrapeUrlInfoRequest
import app.message.ScrapeUrlInfoResponse
import app.chat.attachment.UploadLinkRequest
import app.chat.attachment.UploadLinkResponse
import app.chat.event.MessageDeliveredEvent
import app.chat.event.MessageDisplayedEvent
import app.chat.event.MessageEditedEvent
import app.chat.event.MessageRecordingAudioEvent
import app.chat.event.MessageRecordingChumojiEvent
import app.chat.event.MessageRemovedEvent
import app.chat.event.MessageSendingFileEvent
import app.chat.event.MessageSendingPhotoEvent
import app.chat.event.MessageSendingVideoEvent
import app.chat.event.MessageSentEvent
import app.chat.event.MessageTypingEvent
import app.chat.history.MessageHistoryRequest
import app.chat.history.MessageHistoryResponse
import app.dialog.proto.AcceptDialogRequest
import app.dialog.proto.AcceptDialogResponse
import app.dialog.proto.AddDialogMemberRequest
import app.dialog.proto.AddDialogMemberResponse
import app.dialog.proto.CreateDialogRequest
import app.dialog.proto.CreateDialogResponse
import app.dialog.proto.DialogsRequest
import app.dialog.proto.DialogsResponse
import app.dialog.proto.GetDialogByRecipientRequest
import app.dialog.proto.GetDialogByRecipientResponse
import app.dialog.proto.JoinDialogRequest
import app.dialog.proto.JoinDialogResponse
import app.dialog.proto.LeaveDialogRequest
import app.dialog.proto.LeaveDialogResponse
import app.dialog.proto.MuteDialogRequest
import app.dialog.proto.MuteDialogResponse
import app.dialog.proto.RemoveDialogMemberRequest
import app.dialog.proto.RemoveDialogMemberResponse
import app.dialog.proto.RemoveDialogRequest
import app.dialog.proto.RemoveDialogResponse
import app.dialog.proto.SearchDialogsRequest
import app.dialog.proto.SearchDialogsResponse
import app.dialog.proto.ShareDialogRequest
import app.dialog.proto.ShareDialogResponse
import app.dialog.proto.StickerOrderRequest
import app.dialog.proto.StickerOrderResponse
import app.dialog.proto.UnmuteDialogRequest
import app.dialog.proto.UnmuteDialogResponse
import app.dialog.proto.UpdateDialogInfoRequest
import app.dialog.proto.UpdateDialogInfoResponse
import app.dialog.event.DialogAcceptedEvent
import app.dialog.event.DialogCreatedEvent
import app.dialog.event.DialogInfoUpdatedEvent
import app.dialog.event.DialogMemberJoinedEvent
import app.dialog.event.DialogMemberLeftEvent
import app.dialog.event.DialogMutedEvent
import app.dialog.event.DialogRemovedEvent
import app.dialog.event.DialogUnmutedEvent
import app.profile.BlacklistRequest
import app.profile.BlacklistResponse
import app.profile.BlockUserRequest
import app.profile.BlockUserResponse
import app.profile.CheckNicknameRequest
import app.profile.CheckNicknameResponse
import app.profile.CreateCustomSkinRequest
import app.profile.CreateCustomSkinResponse
import app.profile.CustomSkinRequest
import app.profile.CustomSkinResponse
import app.profile.FaceUploadLinkRequest
import app.profile.FaceUploadLinkResponse
import app.profile.GetProfileRequest
import app.profile.GetProfileResponse
import app.protocol.profile.LastOnlineRequest
import app.profile.LastOnlineResponse
import app.profile.NearbyRequest
import app.profile.NearbyResponse
import app.profile.ProfilePhotoUploadLinkRequest
import app.profile.ProfilePhotoUploadLinkResponse
import app.profile.RemoveCustomSkinRequest
import app.profile.RemoveCustomSkinResponse
import app.profile.SearchProfilesRequest
import app.profile.SearchProfilesResponse
import app.profile.UnblockUserRequest
import app.profile.UnblockUserResponse
import app.profile.UpdateCustomSkinRequest
import app.profile.UpdateCustomSkinResponse
import app.profile.UpdateLocationRequest
import app.profile.UpdateLocationResponse
import app.profile.UpdateProfileFinishRequest
import app.profile.UpdateProfileFinishResponse
import app.profile.UpdateProfileRequest
import app.profile.UpdateProfileResponse
import app.profile.events.ProfileRemovedEvent
import app.profile.events.ProfileUpdatedEvent
import app.user.blocking.UserBlockedEvent
import app.user.blocking.UserUnblockedEvent
import app.customskin.event.CustomSkinCreatedEvent
import app.customskin.event.CustomSkinRemovedEvent
import app.customskin.event.CustomSkinUpdatedEvent
import app.promo.PromoAdRequest
import app.promo.PromoAdResponse
import app.device.RemoveSessionRequest
import app.device.RemoveSessionResponse
import app.device.SessionSyncRequest
import app.device.SessionSyncResponse
import app.device.SessionsRequest
import app.device.SessionsResponse
import app.device.SubscribeNotificationRequest
import app.device.SubscribeNotificationResponse
import app.session.SessionUnauthenticatedEvent
import app.presence.UserState
import app.world.CreateWorldRequest
import app.world.CreateWorldResponse
import app.world.EditWorldRequest
import app.world.EditWorldResponse
import app.world.InviteWorldUsersRequest
import app.world.InviteWorldUsersResponse
import app.world.JoinWorldRequest
import app.world.JoinWorldResponse
import app.world.LeaveWorldRequest
import app.world.LeaveWorldResponse
import app.world.MyFeaturedWorldRequest
import app.world.MyFeaturedWorldResponse
import app.world.RemoveRecentWorldRequest
import app.world.RemoveRecentWorldResponse
import app.world.RemoveWorldRequest
import app.world.RemoveWorldResponse
import app.world.SearchWorldsRequest
import app.world.SearchWorldsResponse
import app.world.ShareWorldRequest
import app.world.ShareWorldResponse
import app.world.UploadWorldThumbnailRequest
import app.world.UploadWorldThumbnailResponse
import app.world.UserWorldsRequest
import app.world.UserWorldsResponse
import app.world.WorldCreatorsRequest
import app.world.WorldCreatorsResponse
import app.world.WorldRequest
import app.world.WorldResponse
import app.world.WorldsRequest
import app.world.WorldsResponse
import app.world.WorldVisitorsRequest
import app.world.WorldVisitorsResponse
import app.world.UpdateWorldNotificationSettingsRequest
import app.world.UpdateWorldNotificationSettingsResponse
import app.world.event.RecentWorldRemovedEvent
import app.world.event.WorldCreatedEvent
import app.world.event.WorldMemberJoinedEvent
import app.world.event.WorldMemberLeftEvent
import app.world.event.WorldRemovedEvent
import app.world.event.WorldUpdatedEvent
import app.evvovan.CreateEvvoVanTemplateRequest
import app.evvovan.CreateEvvoVanTemplateResponse
import app.evvovan.RemoveEvvoVanTemplateRequest
import app.evvovan.RemoveEvvoVanTemplateResponse
import app.evvovan.SearchEvvoVanTemplatesRequest
import app.evvovan.SearchEvvoVanTemplatesResponse
import app.evvovan.EvvoVanTemplatesRequest
import app.evvovan.EvvoVanTemplatesResponse
import template.events.EvvoVanTemplateCreatedEvent
import template.events.EvvoVanTemplateRemovedEvent
import com.squareup.wire.EnumAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.TagHandler
import com.squareup.wire.WireEnum
import okio.ByteString

// Envelope message: request id, message type, the enabled flag and a oneof payload,
// with the encoder, decoder and size calculation for each payload case.
data class Envelope(
  val requestId: String = "",
  val type: MessageType = MessageType.AuthenticationRequest,
  val enabled: Boolean = false,
  val body: Payload? = null,
  val unknownFields: ByteString = ByteString.EMPTY,
) : Message<Envelope, Nothing>(ADAPTER, unknownFields) {
  /**
   * Envelope declares Nothing as its builder type, so there is no builder to return and any call
   * ends in an AssertionError. A changed envelope is made with the data-class copy, as redact
   * does, or with the constructor, as decode does.
   */
  override fun newBuilder(): Nothing = throw AssertionError()

  /**
   * Stands for a protobuf oneof: body holds one case or null, so two payloads cannot sit in one
   * Envelope. Inside this class a bare name such as AuthenticationRequest resolves to the nested
   * case, not the imported message, which is why each wrapped type is spelled with its full
   * package. The property that holds the wrapped message changes from case to case: id in most,
   * type in six, and names such as authenticationResponse, error or worldsRequest in the rest.
   * Code that unpacks a case must use that case's own property. Every case is a data class, so two
   * payloads are equal when their wrapped messages are.
   */
  sealed class Payload {
    // Tag 3, the lowest payload tag, pairs with MessageType.AuthenticationRequest at value 0.
    // Value 0 is also the type a new or decoded Envelope has when no type is given. Tags 3 to 15
    // fit their field key in one byte; for tag 3 the key is (3 << 3) | 2 = 26.
    data class AuthenticationRequest(
      val id: app.auth.AuthenticationRequest,
    ) : Payload()

    // Tag 4, paired with MessageType value 1. The message is read through authenticationResponse,
    // not id, so code that matches this case must use that property name.
    data class AuthenticationResponse(
      val authenticationResponse: app.auth.AuthenticationResponse,
    ) : Payload()

    // This case is carried under tag 5, while the MessageType constant of the same name has wire
    // value 2.
    data class DeleteAccountRequest(
      val id: app.auth.DeleteAccountRequest,
    ) : Payload()

    // This case is carried under tag 6. Like tag 5, its MessageType constant of the same name is
    // the tag less 3.
    data class DeleteAccountResponse(
      val id: app.auth.DeleteAccountResponse,
    ) : Payload()

    // This case is carried under tag 7, while the MessageType constant of the same name has wire
    // value 4. Payload tags and type values are separate numberings.
    data class RegistrationRequest(
      val id: app.auth.RegistrationRequest,
    ) : Payload()

    // Tag 8. The Body suffix is on the case name only: the matching MessageType constant is plain
    // RegistrationResponse with value 5, so the case name and the constant name do not line up
    // here.
    data class RegistrationResponseBody(
      val registrationResponse: app.auth.RegistrationResponse,
    ) : Payload()

    // Tag 9 with MessageType value 6. The wrapped request is held in id, while the next case, at
    // tag 10, keeps its message in registrationConfirmResponse.
    data class RegistrationConfirmRequest(
      val id: app.auth.RegistrationConfirmRequest,
    ) : Payload()

    // Tag 10 and MessageType.RegistrationConfirmResponse at value 7. Its field key is (10 << 3) |
    // 2 = 82, still a single byte on the wire.
    data class RegistrationConfirmResponseBody(
      val registrationConfirmResponse: app.auth.RegistrationConfirmResponse,
    ) : Payload()

    // Tag 11, MessageType value 8. This single-contact request is separate from the batch
    // AddContactsRequest case at tag 61; both wrap types from app.contacts.
    data class AddContactRequest(
      val id: app.contacts.AddContactRequest,
    ) : Payload()

    // Tag 12 with MessageType value 9, the reply paired with the single-contact request at tag 11.
    data class AddContactResponse(
      val id: app.contacts.AddContactResponse,
    ) : Payload()

    // Tag 13; MessageType.ContactsRequest is 10. The case name carries a Body suffix that the
    // constant lacks, so the two are linked by number, not by name.
    data class ContactsRequestBody(
      val id: app.contacts.ContactsRequest,
    ) : Payload()

    // Tag 14 and MessageType value 11. It wraps app.contacts.ContactsResponse, and its one-byte
    // key is (14 << 3) | 2 = 114.
    data class ContactsResponseBody(
      val id: app.contacts.ContactsResponse,
    ) : Payload()

    // Tag 15 is the last tag whose key fits in one byte, (15 << 3) | 2 = 122. The MessageType
    // constant RemoveContactRequest has value 12.
    data class RemoveContactRequestBody(
      val id: app.contacts.RemoveContactRequest,
    ) : Payload()

    // Tag 16 is the first payload tag that needs a two-byte key, since (16 << 3) | 2 = 130 exceeds
    // 127; its MessageType value is 13. Every later payload tag also takes two key bytes. Even tag
    // 200 has key 1602, well below the two-byte limit of 16383.
    data class RemoveContactResponseBody(
      val id: app.contacts.RemoveContactResponse,
    ) : Payload()

    // Tag 17, paired with MessageType.SearchProfilesRequest at 14; wraps
    // app.profile.SearchProfilesRequest.
    data class SearchProfilesRequestBody(
      val id: app.profile.SearchProfilesRequest,
    ) : Payload()

    // Tag 18 and MessageType value 15. The property named type holds a SearchProfilesResponse
    // message, not a MessageType, and has no link to Envelope.type.
    data class SearchProfilesResponseBody(
      val type: app.profile.SearchProfilesResponse,
    ) : Payload()

    // Tag 19, MessageType.UpdateContactRequest at value 16. This is the single-contact form,
    // separate from UpdateContactsRequest at tag 63.
    data class UpdateContactRequestBody(
      val id: app.contacts.UpdateContactRequest,
    ) : Payload()

    // Tag 20 and MessageType value 17, the reply to the single-contact update at tag 19.
    data class UpdateContactResponseBody(
      val id: app.contacts.UpdateContactResponse,
    ) : Payload()

    // Tag 21 and MessageType.ContactsAddedEvent at 18. This case is named ContactsAddedEventBody,
    // while its two neighbours for removed and updated contacts drop the suffix.
    data class ContactsAddedEventBody(
      val id: app.contacts.events.ContactsAddedEvent,
    ) : Payload()

    // Tag 22, MessageType value 19. The case shares its simple name with the imported event type;
    // the adapter tells them apart by writing Payload.ContactsRemovedEvent for the case.
    data class ContactsRemovedEvent(
      val id: app.contacts.events.ContactsRemovedEvent,
    ) : Payload()

    // Tag 23 and MessageType value 20, the last of the three contact events from
    // app.contacts.events.
    data class ContactsUpdatedEvent(
      val id: app.contacts.events.ContactsUpdatedEvent,
    ) : Payload()

    // Tag 24 with MessageType.RemoveMessageRequest at 21. The response that follows at tag 25 is
    // named without the Body suffix.
    data class RemoveMessageRequestBody(
      val id: app.message.RemoveMessageRequest,
    ) : Payload()

    // Tag 25, MessageType value 22; wraps app.message.RemoveMessageResponse.
    data class RemoveMessageResponse(
      val id: app.message.RemoveMessageResponse,
    ) : Payload()

    // Tag 26, MessageType value 23. The case name differs from the wrapped type,
    // app.chat.attachment.UploadLinkRequest, which the adapter refers to as UploadLinkRequest.
    data class MessageAttachmentUploadLinkRequest(
      val id: app.chat.attachment.UploadLinkRequest,
    ) : Payload()

    // Tag 27 and MessageType value 24; wraps app.chat.attachment.UploadLinkResponse, the reply
    // paired with the tag 26 case.
    data class MessageAttachmentUploadLinkResponse(
      val id: app.chat.attachment.UploadLinkResponse,
    ) : Payload()

    // Tag 28, MessageType.MessageDeliveredEvent at 25. The events at tags 28 to 31 come from
    // app.chat.event, as do the later ones at tags 60, 72 to 76 and 81.
    data class MessageDeliveredEvent(
      val id: app.chat.event.MessageDeliveredEvent,
    ) : Payload()

    // Tag 29 and MessageType value 26; a chat event from app.chat.event.
    data class MessageDisplayedEvent(
      val id: app.chat.event.MessageDisplayedEvent,
    ) : Payload()

    // Tag 30, MessageType value 27. This event is separate from RemoveMessageResponse at tag 25,
    // which answers a removal request.
    data class MessageRemovedEvent(
      val id: app.chat.event.MessageRemovedEvent,
    ) : Payload()

    // Tag 31 and MessageType value 28, the last chat event in this run; tag 32 starts the dialog
    // cases.
    data class MessageTypingEvent(
      val id: app.chat.event.MessageTypingEvent,
    ) : Payload()

    // Tag 32, MessageType.DialogsRequest at 29. Dialog requests and responses come from
    // app.dialog.proto, dialog events from app.dialog.event.
    data class DialogsRequest(
      val id: app.dialog.proto.DialogsRequest,
    ) : Payload()

    // Tag 33 and MessageType value 30. The wrapped DialogsResponse sits in a property named type,
    // which has no bearing on Envelope.type.
    data class DialogsResponse(
      val type: app.dialog.proto.DialogsResponse,
    ) : Payload()

    // Tag 34 with MessageType value 31; wraps app.dialog.proto.RemoveDialogRequest.
    data class RemoveDialogRequest(
      val id: app.dialog.proto.RemoveDialogRequest,
    ) : Payload()

    // Tag 35 and MessageType value 32, the reply to the removal at tag 34.
    data class RemoveDialogResponse(
      val id: app.dialog.proto.RemoveDialogResponse,
    ) : Payload()

    // Tag 36, MessageType value 33; a dialog event from app.dialog.event.
    data class DialogCreatedEvent(
      val id: app.dialog.event.DialogCreatedEvent,
    ) : Payload()

    // Tag 37 and MessageType value 34, the event counterpart of the removal pair at tags 34 and
    // 35.
    data class DialogRemovedEvent(
      val id: app.dialog.event.DialogRemovedEvent,
    ) : Payload()

    // Tag 38 and MessageType.MessageHistoryRequest at 35; wraps
    // app.chat.history.MessageHistoryRequest.
    data class MessageHistoryRequest(
      val id: app.chat.history.MessageHistoryRequest,
    ) : Payload()

    // Tag 39, MessageType value 36, the history reply from app.chat.history.
    data class MessageHistoryResponse(
      val id: app.chat.history.MessageHistoryResponse,
    ) : Payload()

    // Tag 40 with MessageType value 37. The profile requests and responses at tags 40 to 47 come
    // from app.profile.
    data class GetProfileRequest(
      val id: app.profile.GetProfileRequest,
    ) : Payload()

    // Tag 41 and MessageType.GetProfileResponse at 38.
    data class GetProfileResponse(
      val id: app.profile.GetProfileResponse,
    ) : Payload()

    // Tag 42, MessageType value 39. This is separate from UpdateProfileFinishRequestVariant at tag
    // 122, which wraps a different request type.
    data class UpdateProfileRequest(
      val id: app.profile.UpdateProfileRequest,
    ) : Payload()

    // Tag 43 and MessageType value 40. Its message is read through a descriptive property,
    // updateProfileResponse, rather than id.
    data class UpdateProfileResponse(
      val updateProfileResponse: app.profile.UpdateProfileResponse,
    ) : Payload()

    // Tag 44, MessageType.ProfilePhotoUploadLinkRequest at 41.
    data class ProfilePhotoUploadLinkRequest(
      val id: app.profile.ProfilePhotoUploadLinkRequest,
    ) : Payload()

    // Tag 45 and MessageType value 42, the reply to the photo upload-link request at tag 44.
    data class ProfilePhotoUploadLinkResponse(
      val id: app.profile.ProfilePhotoUploadLinkResponse,
    ) : Payload()

    // Tag 46 with MessageType value 43. This upload-link pair is separate from the profile-photo
    // pair at tags 44 and 45.
    data class FaceUploadLinkRequest(
      val id: app.profile.FaceUploadLinkRequest,
    ) : Payload()

    // Tag 47 and MessageType value 44, the reply to tag 46.
    data class FaceUploadLinkResponse(
      val id: app.profile.FaceUploadLinkResponse,
    ) : Payload()

    // Tag 48 and MessageType value 45. The event type lives in app.profile.events, as does
    // ProfileRemovedEvent at tag 70.
    data class ProfileUpdatedEvent(
      val id: app.profile.events.ProfileUpdatedEvent,
    ) : Payload()

    // Tag 49, MessageType.RemoveSessionRequest at 46. The session and notification cases at tags
    // 49 to 54 wrap types from app.device.
    data class RemoveSessionRequest(
      val id: app.device.RemoveSessionRequest,
    ) : Payload()

    // Tag 50 and MessageType value 47, the reply to the session removal at tag 49.
    data class RemoveSessionResponse(
      val id: app.device.RemoveSessionResponse,
    ) : Payload()

    // Tag 51, MessageType value 48; wraps app.device.SessionsRequest.
    data class SessionsRequest(
      val id: app.device.SessionsRequest,
    ) : Payload()

    // Tag 52 and MessageType value 49.
    data class SessionsResponse(
      val id: app.device.SessionsResponse,
    ) : Payload()

    // Tag 53 with MessageType value 50. MessageType value 53 is Error, whose payload tag is 56, so
    // a bare number must be read against the right numbering.
    data class SubscribeNotificationRequest(
      val id: app.device.SubscribeNotificationRequest,
    ) : Payload()

    // Tag 54 and MessageType value 51, the last of the app.device cases before the presence case.
    data class SubscribeNotificationResponse(
      val id: app.device.SubscribeNotificationResponse,
    ) : Payload()

    // Tag 55 and MessageType.UserState at 52. The wrapped type comes from app.presence; the enum
    // constant, this case and the imported message all share the name UserState, and each scope
    // resolves it to its own.
    data class UserState(
      val id: app.presence.UserState,
    ) : Payload()

    // This case is carried under tag 56. The MessageType constant Error has value 53.
    data class Error(
      val error: app.protocol.Error,
    ) : Payload()

    // Tag 57, MessageType.Message at 54. The field type is spelled app.message.Message because in
    // this file the bare name Message is Wire's base class, which Envelope extends. The adapter
    // reaches the app's type through the import alias Message2.
    data class Message2(
      val id: app.message.Message,
    ) : Payload()

    // Ping is tag 58 and Pong is tag 59. The matching MessageType values are 55 and 56.
    data class Ping(
      val id: app.protocol.Ping,
    ) : Payload()

    // Holds an app.protocol.Pong; as with Ping, the wrapped type comes from this same package.
    data class Pong(
      val id: app.protocol.Pong,
    ) : Payload()

    // Tag 60, MessageType value 57. It is a chat event from app.chat.event, though it sits apart
    // from the run of chat events at tags 28 to 31.
    data class MessageSentEvent(
      val id: app.chat.event.MessageSentEvent,
    ) : Payload()

    // Tag 61, MessageType.AddContactsRequest at 58; the batch form beside the single
    // AddContactRequest at tag 11.
    data class AddContactsRequest(
      val id: app.contacts.AddContactsRequest,
    ) : Payload()

    // Tag 62, MessageType value 59; the reply to the batch add at tag 61.
    data class AddContactsResponse(
      val id: app.contacts.AddContactsResponse,
    ) : Payload()

    data class UpdateContactsRequest(
      val id: app.contacts.UpdateContactsRequest,
    ) : Payload()

    data class UpdateContactsResponse(
      val id: app.contacts.UpdateContactsResponse,
    ) : Payload()

    // Tag 65, MessageType.RemoveContactsRequest at 62; the batch counterpart of
    // RemoveContactRequestBody at tag 15.
    data class RemoveContactsRequest(
      val id: app.contacts.RemoveContactsRequest,
    ) : Payload()

    // Tag 66 and MessageType value 63, the reply to the batch removal at tag 65.
    data class RemoveContactsResponse(
      val id: app.contacts.RemoveContactsResponse,
    ) : Payload()

    // Tag 67 and MessageType value 64. It wraps app.message.MessageResponse, separate from the
    // plain message case Message2 at tag 57.
    data class MessageResponse(
      val id: app.message.MessageResponse,
    ) : Payload()

    // Tag 68 with MessageType.CreateDialogRequest at 65; wraps
    // app.dialog.proto.CreateDialogRequest.
    data class CreateDialogRequest(
      val id: app.dialog.proto.CreateDialogRequest,
    ) : Payload()

    // Tag 69 and MessageType value 66; its message is held in createDialogResponse rather than id.
    data class CreateDialogResponse(
      val createDialogResponse: app.dialog.proto.CreateDialogResponse,
    ) : Payload()

    // Tag 70, MessageType value 67; from app.profile.events like ProfileUpdatedEvent at tag 48.
    data class ProfileRemovedEvent(
      val id: app.profile.events.ProfileRemovedEvent,
    ) : Payload()

    // Tag 71 and MessageType.DialogAcceptedEvent at 68. The accept request and response cases,
    // AcceptDialogRequestPayload and AcceptDialogResponsePayload, sit much later at tags 179 and
    // 180.
    data class DialogAcceptedEvent(
      val id: app.dialog.event.DialogAcceptedEvent,
    ) : Payload()

    // Tag 72, MessageType value 69; the first of five chat activity events at tags 72 to 76, all
    // from app.chat.event.
    data class MessageRecordingAudioEvent(
      val id: app.chat.event.MessageRecordingAudioEvent,
    ) : Payload()

    // Tag 73 and MessageType value 70.
    data class MessageSendingFileEvent(
      val id: app.chat.event.MessageSendingFileEvent,
    ) : Payload()

    // Tag 74, MessageType value 71.
    data class MessageSendingPhotoEvent(
      val id: app.chat.event.MessageSendingPhotoEvent,
    ) : Payload()

    // Tag 75 and MessageType value 72.
    data class MessageSendingVideoEvent(
      val id: app.chat.event.MessageSendingVideoEvent,
    ) : Payload()

    // Tag 76 and MessageType value 73, the last of the run that started at tag 72.
    data class MessageRecordingChumojiEvent(
      val id: app.chat.event.MessageRecordingChumojiEvent,
    ) : Payload()

    // Tag 77, MessageType value 74. The wrapped type is app.protocol.profile.LastOnlineRequest,
    // from a different package than its response at tag 78, app.profile.LastOnlineResponse.
    data class LastOnlineRequest(
      val id: app.protocol.profile.LastOnlineRequest,
    ) : Payload()

    // Tag 78 with MessageType.LastOnlineResponse at 75. Many later case names carry a suffix such
    // as Payload, Case or Variant that the MessageType names lack.
    data class LastOnlineResponsePayload(
      val id: app.profile.LastOnlineResponse,
    ) : Payload()

    // Tag 79 and MessageType value 76. The edit flow spans this request, the response at tag 80
    // and MessageEditedEventPayload at tag 81.
    data class EditMessageRequestPayload(
      val id: app.message.EditMessageRequest,
    ) : Payload()

    // Tag 80, MessageType.EditMessageResponse at 77; wraps app.message.EditMessageResponse.
    data class EditMessageResponsePayload(
      val id: app.message.EditMessageResponse,
    ) : Payload()

    // Tag 81 and MessageType value 78; the edited-message event comes from app.chat.event, unlike
    // the request and response before it, which come from app.message.
    data class MessageEditedEventPayload(
      val id: app.chat.event.MessageEditedEvent,
    ) : Payload()

    // Tag 82, MessageType.CustomSkinRequest at 79. The custom-skin requests and responses at tags
    // 82 to 89 wrap app.profile types, while the skin events at tags 90 to 92 come from
    // app.customskin.event.
    data class CustomSkinRequestPayload(
      val id: app.profile.CustomSkinRequest,
    ) : Payload()

    // Tag 83 and MessageType.CustomSkinResponse at 80. The case is named CustomSkinPayload, though
    // it wraps a response.
    data class CustomSkinPayload(
      val id: app.profile.CustomSkinResponse,
    ) : Payload()

    // Tag 84, MessageType value 81.
    data class CreateCustomSkinRequestPayload(
      val id: app.profile.CreateCustomSkinRequest,
    ) : Payload()

    // Tag 85 and MessageType value 82, the reply to the creation at tag 84.
    data class CreateCustomSkinResponsePayload(
      val id: app.profile.CreateCustomSkinResponse,
    ) : Payload()

    // Tag 86, MessageType.RemoveCustomSkinRequest at 83.
    data class RemoveCustomSkinRequestPayload(
      val id: app.profile.RemoveCustomSkinRequest,
    ) : Payload()

    // Tag 87 and MessageType value 84.
    data class RemoveCustomSkinResponsePayload(
      val id: app.profile.RemoveCustomSkinResponse,
    ) : Payload()

    // Tag 88, MessageType value 85; wraps app.profile.UpdateCustomSkinRequest.
    data class UpdateCustomSkinRequestPayload(
      val id: app.profile.UpdateCustomSkinRequest,
    ) : Payload()

    // Tag 89 and MessageType value 86, the last custom-skin case taken from app.profile.
    data class UpdateCustomSkinResponsePayload(
      val id: app.profile.UpdateCustomSkinResponse,
    ) : Payload()

    // Tag 90, MessageType value 87; the first of the three events from app.customskin.event.
    data class CustomSkinCreatedEventPayload(
      val id: app.customskin.event.CustomSkinCreatedEvent,
    ) : Payload()

    // Tag 91 and MessageType value 88.
    data class CustomSkinRemovedEventPayload(
      val id: app.customskin.event.CustomSkinRemovedEvent,
    ) : Payload()

    // Tag 92, MessageType value 89; the last of the skin events.
    data class CustomSkinUpdatedEventPayload(
      val id: app.customskin.event.CustomSkinUpdatedEvent,
    ) : Payload()

    // Tag 93 and MessageType.MuteDialogRequest at 90. The mute and unmute pairs and their events
    // occupy tags 93 to 98.
    data class MuteDialogRequestPayload(
      val id: app.dialog.proto.MuteDialogRequest,
    ) : Payload()

    // Tag 94, MessageType value 91.
    data class MuteDialogResponsePayload(
      val id: app.dialog.proto.MuteDialogResponse,
    ) : Payload()

    // Tag 95 and MessageType value 92; wraps app.dialog.proto.UnmuteDialogRequest.
    data class UnmuteDialogRequestPayload(
      val id: app.dialog.proto.UnmuteDialogRequest,
    ) : Payload()

    // Tag 96, MessageType value 93. This case and the cases up to tag 111 end in Case rather than
    // Payload.
    data class UnmuteDialogResponseCase(
      val id: app.dialog.proto.UnmuteDialogResponse,
    ) : Payload()

    // Tag 97 and MessageType.DialogMutedEvent at 94; the event type comes from app.dialog.event.
    data class DialogMutedEventCase(
      val id: app.dialog.event.DialogMutedEvent,
    ) : Payload()

    // Tag 98, MessageType value 95, the last of the mute group.
    data class DialogUnmutedEventCase(
      val id: app.dialog.event.DialogUnmutedEvent,
    ) : Payload()

    // Tag 99, MessageType.ScrapeUrlInfoRequest at 96; wraps app.message.ScrapeUrlInfoRequest.
    data class ScrapeUrlInfoRequestCase(
      val id: app.message.ScrapeUrlInfoRequest,
    ) : Payload()

    // Tag 100 with MessageType value 97. The ScrapeUrlInfoResponse message is held in a property
    // named type, unrelated to Envelope.type.
    data class ScrapeUrlInfoResponseCase(
      val type: app.message.ScrapeUrlInfoResponse,
    ) : Payload()

    // Tag 101 and MessageType value 98; wraps a type from app.dialog.proto.
    data class StickerOrderRequestCase(
      val id: app.dialog.proto.StickerOrderRequest,
    ) : Payload()

    // Tag 102, MessageType.StickerOrderResponse at 99.
    data class StickerOrderResponseCase(
      val id: app.dialog.proto.StickerOrderResponse,
    ) : Payload()

    // Tag 103, MessageType.SessionSyncRequest at 100; from app.device, like the session cases at
    // tags 49 to 52.
    data class SessionSyncRequestCase(
      val id: app.device.SessionSyncRequest,
    ) : Payload()

    // Tag 104 is the last payload tag below the enabled field at 105; its MessageType value, 101,
    // is still the tag less 3.
    data class SessionSyncResponseCase(
      val id: app.device.SessionSyncResponse,
    ) : Payload()

    // Tag 106 is the first payload tag above enabled. From here the gap between tag and
    // MessageType value is 4: CheckNicknameRequest has value 102.
    data class CheckNicknameRequestCase(
      val id: app.profile.CheckNicknameRequest,
    ) : Payload()

    // Tag 107 and MessageType value 103; its message is read through checkNicknameResponse rather
    // than id.
    data class CheckNicknameResponseCase(
      val checkNicknameResponse: app.profile.CheckNicknameResponse,
    ) : Payload()

    // Tag 108, MessageType.UpdateLocationRequest at 104.
    data class UpdateLocationRequestCase(
      val id: app.profile.UpdateLocationRequest,
    ) : Payload()

    // Tag 109. Its MessageType value is 105, the same number as Envelope's enabled tag, but enum
    // values travel as data inside tag 2, so the two 105s do not interact.
    data class UpdateLocationResponseCase(
      val id: app.profile.UpdateLocationResponse,
    ) : Payload()

    // Tag 110 with MessageType value 106; wraps app.profile.NearbyRequest.
    data class NearbyRequestCase(
      val id: app.profile.NearbyRequest,
    ) : Payload()

    // Tag 111 and MessageType value 107; the NearbyResponse message is in a property named type.
    data class NearbyResponseCase(
      val type: app.profile.NearbyResponse,
    ) : Payload()

    // Wraps app.profile.BlacklistRequest. The case name ends in Payload, while the response case
    // at the next tag is named BlacklistResponse, like the message it wraps.
    data class BlacklistPayload(
      val id: app.profile.BlacklistRequest,
    ) : Payload()

    // Tag 112 carries BlacklistPayload and tag 113 carries BlacklistResponse. The MessageType
    // constants are BlacklistRequest(108) and BlacklistResponse(109).
    data class BlacklistResponse(
      val id: app.profile.BlacklistResponse,
    ) : Payload()

    // Tag 114 and MessageType value 110. The blocking requests and replies at tags 114 to 117 wrap
    // app.profile types, while the events at tags 118 and 119 come from app.user.blocking.
    data class BlockUserRequestCase(
      val id: app.profile.BlockUserRequest,
    ) : Payload()

    // Tag 115, MessageType.BlockUserResponse at 111.
    data class BlockUserResponseCase(
      val id: app.profile.BlockUserResponse,
    ) : Payload()

    // Tag 116, MessageType.UnblockUserRequest at 112. Most cases from here up to tag 132 end in
    // Variant.
    data class UnblockUserRequestVariant(
      val id: app.profile.UnblockUserRequest,
    ) : Payload()

    // Tag 117 and MessageType value 113, the reply to the unblock at tag 116.
    data class UnblockUserResponseVariant(
      val id: app.profile.UnblockUserResponse,
    ) : Payload()

    // Tag 118 and MessageType.UserBlockedEvent at 114; wraps app.user.blocking.UserBlockedEvent.
    data class UserBlockedEventVariant(
      val id: app.user.blocking.UserBlockedEvent,
    ) : Payload()

    // Tag 119, MessageType value 115; the unblock event from the same package.
    data class UserUnblockedEventVariant(
      val id: app.user.blocking.UserUnblockedEvent,
    ) : Payload()

    // Tag 120, MessageType value 116. The sign-in requests are spread over tags 3, 120, 121 and
    // 185, each with its own case and a wrapped type from app.auth.
    data class AppleAuthenticationRequest(
      val id: app.auth.AppleAuthenticationRequest,
    ) : Payload()

    // Tag 121 and MessageType value 117; a case without the Variant suffix, like the one at tag
    // 120.
    data class GoogleAuthenticationRequest(
      val id: app.auth.GoogleAuthenticationRequest,
    ) : Payload()

    // Tag 122 with MessageType.UpdateProfileFinishRequest at 118; separate from
    // UpdateProfileRequest at tag 42.
    data class UpdateProfileFinishRequestVariant(
      val id: app.profile.UpdateProfileFinishRequest,
    ) : Payload()

    // Tag 123 and MessageType value 119.
    data class UpdateProfileFinishResponseVariant(
      val id: app.profile.UpdateProfileFinishResponse,
    ) : Payload()

    // Tag 124 and MessageType value 120. Dialog membership, info, share and join changes run from
    // here to tag 138.
    data class AddDialogMemberRequestVariant(
      val id: app.dialog.proto.AddDialogMemberRequest,
    ) : Payload()

    // Tag 125, MessageType.AddDialogMemberResponse at 121.
    data class AddDialogMemberResponseVariant(
      val id: app.dialog.proto.AddDialogMemberResponse,
    ) : Payload()

    // Tag 126 and MessageType value 122.
    data class RemoveDialogMemberRequestVariant(
      val id: app.dialog.proto.RemoveDialogMemberRequest,
    ) : Payload()

    // Tag 127, MessageType value 123.
    data class RemoveDialogMemberResponseVariant(
      val id: app.dialog.proto.RemoveDialogMemberResponse,
    ) : Payload()

    // Tag 128 and MessageType.LeaveDialogRequest at 124. The world-leaving pair is separate, at
    // tags 145 and 146.
    data class LeaveDialogRequestVariant(
      val id: app.dialog.proto.LeaveDialogRequest,
    ) : Payload()

    // Tag 129, MessageType value 125.
    data class LeaveDialogResponseVariant(
      val id: app.dialog.proto.LeaveDialogResponse,
    ) : Payload()

    // Tag 130 and MessageType value 126; wraps app.dialog.proto.UpdateDialogInfoRequest.
    data class UpdateDialogInfoRequestVariant(
      val id: app.dialog.proto.UpdateDialogInfoRequest,
    ) : Payload()

    // Tag 131, MessageType value 127.
    data class UpdateDialogInfoResponseVariant(
      val id: app.dialog.proto.UpdateDialogInfoResponse,
    ) : Payload()

    // Tag 132 and MessageType.DialogMemberJoinedEvent at 128, the last case named with Variant.
    data class DialogMemberJoinedEventVariant(
      val id: app.dialog.event.DialogMemberJoinedEvent,
    ) : Payload()

    // Tag 133, MessageType.DialogMemberLeftEvent at 129. From here to tag 150 the wrapped message
    // is held in a descriptive property, here dialogMemberLeftEvent, except for
    // CreateWorldRequestPayload at tag 139, which uses id.
    data class DialogMemberLeftPayload(
      val dialogMemberLeftEvent: app.dialog.event.DialogMemberLeftEvent,
    ) : Payload()

    // Tag 134 and MessageType value 130; read through dialogInfoUpdatedEvent.
    data class DialogInfoUpdatedPayload(
      val dialogInfoUpdatedEvent: app.dialog.event.DialogInfoUpdatedEvent,
    ) : Payload()

    // Tag 135, MessageType.ShareDialogRequest at 131; read through shareDialogRequest.
    data class ShareDialogRequestPayload(
      val shareDialogRequest: app.dialog.proto.ShareDialogRequest,
    ) : Payload()

    // Tag 136 and MessageType value 132.
    data class ShareDialogResponsePayload(
      val shareDialogResponse: app.dialog.proto.ShareDialogResponse,
    ) : Payload()

    // Tag 137, MessageType value 133. Joining a dialog here is separate from
    // JoinWorldRequestPayload at tag 143.
    data class JoinDialogRequestPayload(
      val joinDialogRequest: app.dialog.proto.JoinDialogRequest,
    ) : Payload()

    // Tag 138 and MessageType value 134, the last dialog case before the world cases begin.
    data class JoinDialogResponsePayload(
      val joinDialogResponse: app.dialog.proto.JoinDialogResponse,
    ) : Payload()

    // Tag 139 and MessageType.CreateWorldRequest at 135, the first world case. World requests and
    // responses come from app.world, and world events from app.world.event.
    data class CreateWorldRequestPayload(
      val id: app.world.CreateWorldRequest,
    ) : Payload()

    // Tag 140, MessageType value 136. It is read through createWorldResponse, while its request
    // one tag lower uses id.
    data class CreateWorldResponsePayload(
      val createWorldResponse: app.world.CreateWorldResponse,
    ) : Payload()

    // Tag 141 and MessageType.WorldsRequest at 137. This is separate from WorldRequestPayload-free
    // WorldRequest at tag 165, whose constant is 161.
    data class WorldsRequestPayload(
      val worldsRequest: app.world.WorldsRequest,
    ) : Payload()

    // Tag 142, MessageType value 138; read through worldsResponse.
    data class WorldsResponsePayload(
      val worldsResponse: app.world.WorldsResponse,
    ) : Payload()

    // Tag 143 and MessageType value 139.
    data class JoinWorldRequestPayload(
      val joinWorldRequest: app.world.JoinWorldRequest,
    ) : Payload()

    // Tag 144, MessageType value 140.
    data class JoinWorldResponsePayload(
      val joinWorldResponse: app.world.JoinWorldResponse,
    ) : Payload()

    // Tag 145 and MessageType.LeaveWorldRequest at 141.
    data class LeaveWorldRequestPayload(
      val leaveWorldRequest: app.world.LeaveWorldRequest,
    ) : Payload()

    // Tag 146, MessageType value 142.
    data class LeaveWorldResponsePayload(
      val leaveWorldResponse: app.world.LeaveWorldResponse,
    ) : Payload()

    // Tag 147 and MessageType value 143; read through shareWorldRequest.
    data class ShareWorldRequestPayload(
      val shareWorldRequest: app.world.ShareWorldRequest,
    ) : Payload()

    // Tag 148, MessageType value 144.
    data class ShareWorldResponsePayload(
      val shareWorldResponse: app.world.ShareWorldResponse,
    ) : Payload()

    // Tag 149 and MessageType.WorldMemberJoinedEvent at 145. The case name drops the Event suffix
    // that the wrapped type and the constant both have.
    data class WorldMemberJoinedPayload(
      val worldMemberJoinedEvent: app.world.event.WorldMemberJoinedEvent,
    ) : Payload()

    // Tag 150, MessageType value 146, the last case with a descriptive property name.
    data class WorldMemberLeftPayload(
      val worldMemberLeftEvent: app.world.event.WorldMemberLeftEvent,
    ) : Payload()

    // Tag 151, MessageType value 147. From here to tag 169 the case names match their MessageType
    // constants and wrapped types with no suffix, and each message is held in id.
    data class InviteWorldUsersRequest(
      val id: app.world.InviteWorldUsersRequest,
    ) : Payload()

    // Tag 152 and MessageType value 148.
    data class InviteWorldUsersResponse(
      val id: app.world.InviteWorldUsersResponse,
    ) : Payload()

    // Tag 153 and MessageType value 149; a world event from app.world.event.
    data class WorldCreatedEvent(
      val id: app.world.event.WorldCreatedEvent,
    ) : Payload()

    // Tag 154, MessageType.RemoveWorldRequest at 150.
    data class RemoveWorldRequest(
      val id: app.world.RemoveWorldRequest,
    ) : Payload()

    // Tag 155 and MessageType value 151.
    data class RemoveWorldResponse(
      val id: app.world.RemoveWorldResponse,
    ) : Payload()

    // Tag 156, MessageType value 152, the event that follows the removal pair at tags 154 and 155.
    data class WorldRemovedEvent(
      val id: app.world.event.WorldRemovedEvent,
    ) : Payload()

    // Tag 157 and MessageType.EditWorldRequest at 153.
    data class EditWorldRequest(
      val id: app.world.EditWorldRequest,
    ) : Payload()

    // Tag 158, MessageType value 154.
    data class EditWorldResponse(
      val id: app.world.EditWorldResponse,
    ) : Payload()

    // Tag 159 and MessageType value 155, the event after the edit pair.
    data class WorldUpdatedEvent(
      val id: app.world.event.WorldUpdatedEvent,
    ) : Payload()

    // Tag 160, MessageType.RemoveRecentWorldRequest at 156. Together with tag 161 and the event at
    // tag 162, it forms a request, response and event triple.
    data class RemoveRecentWorldRequest(
      val id: app.world.RemoveRecentWorldRequest,
    ) : Payload()

    // Tag 161 and MessageType value 157.
    data class RemoveRecentWorldResponse(
      val id: app.world.RemoveRecentWorldResponse,
    ) : Payload()

    // Tag 162, MessageType value 158; wraps app.world.event.RecentWorldRemovedEvent.
    data class RecentWorldRemovedEvent(
      val id: app.world.event.RecentWorldRemovedEvent,
    ) : Payload()

    // Tag 163 and MessageType.SearchWorldsRequest at 159.
    data class SearchWorldsRequest(
      val id: app.world.SearchWorldsRequest,
    ) : Payload()

    // Tag 164, MessageType value 160.
    data class SearchWorldsResponse(
      val id: app.world.SearchWorldsResponse,
    ) : Payload()

    // Tag 165 and MessageType.WorldRequest at 161; distinct from WorldsRequestPayload at tag 141,
    // whose constant WorldsRequest is 137.
    data class WorldRequest(
      val id: app.world.WorldRequest,
    ) : Payload()

    // Tag 166, MessageType value 162.
    data class WorldResponse(
      val id: app.world.WorldResponse,
    ) : Payload()

    // Tag 167 and MessageType value 163.
    data class WorldCreatorsRequest(
      val id: app.world.WorldCreatorsRequest,
    ) : Payload()

    // Tag 168, MessageType value 164.
    data class WorldCreatorsResponse(
      val id: app.world.WorldCreatorsResponse,
    ) : Payload()

    // Tag 169, MessageType value 165. It is a dialog search from app.dialog.proto placed among the
    // world cases, and the last case of the suffix-free run.
    data class SearchDialogsRequest(
      val id: app.dialog.proto.SearchDialogsRequest,
    ) : Payload()

    // Tag 170 and MessageType.SearchDialogsResponse at 166. The Payload suffix returns here and is
    // used by most cases up to tag 200.
    data class SearchDialogsResponsePayload(
      val id: app.dialog.proto.SearchDialogsResponse,
    ) : Payload()

    // Tag 171, MessageType value 167; wraps app.world.UserWorldsRequest.
    data class UserWorldsRequestPayload(
      val id: app.world.UserWorldsRequest,
    ) : Payload()

    // Tag 172 and MessageType value 168.
    data class UserWorldsResponsePayload(
      val id: app.world.UserWorldsResponse,
    ) : Payload()

    // Tag 173, MessageType value 169; wraps app.world.UploadWorldThumbnailRequest.
    data class UploadWorldThumbnailRequestPayload(
      val id: app.world.UploadWorldThumbnailRequest,
    ) : Payload()

    // Tag 174 and MessageType value 170.
    data class UploadWorldThumbnailResponsePayload(
      val id: app.world.UploadWorldThumbnailResponse,
    ) : Payload()

    // Tag 175, MessageType.WorldVisitorsRequest at 171.
    data class WorldVisitorsRequestPayload(
      val id: app.world.WorldVisitorsRequest,
    ) : Payload()

    // Tag 176 and MessageType value 172.
    data class WorldVisitorsResponsePayload(
      val id: app.world.WorldVisitorsResponse,
    ) : Payload()

    // Tag 177, MessageType value 173.
    data class MyFeaturedWorldRequestPayload(
      val id: app.world.MyFeaturedWorldRequest,
    ) : Payload()

    // Tag 178 and MessageType value 174.
    data class MyFeaturedWorldResponsePayload(
      val id: app.world.MyFeaturedWorldResponse,
    ) : Payload()

    // Tag 179 and MessageType.AcceptDialogRequest at 175; its event, DialogAcceptedEvent, comes
    // much earlier at tag 71.
    data class AcceptDialogRequestPayload(
      val id: app.dialog.proto.AcceptDialogRequest,
    ) : Payload()

    // Tag 180, MessageType value 176.
    data class AcceptDialogResponsePayload(
      val id: app.dialog.proto.AcceptDialogResponse,
    ) : Payload()

    // Tag 181, MessageType value 177. This case keeps the plain name, without the Payload suffix
    // that its response at tag 182 has.
    data class GetDialogByRecipientRequest(
      val id: app.dialog.proto.GetDialogByRecipientRequest,
    ) : Payload()

    // Tag 182 and MessageType value 178; the GetDialogByRecipientResponse is held in a property
    // named type.
    data class GetDialogByRecipientResponsePayload(
      val type: app.dialog.proto.GetDialogByRecipientResponse,
    ) : Payload()

    // Tag 183, MessageType.UpdateWorldNotificationSettingsRequest at 179.
    data class UpdateWorldNotificationSettingsRequestPayload(
      val id: app.world.UpdateWorldNotificationSettingsRequest,
    ) : Payload()

    // Tag 184 and MessageType value 180.
    data class UpdateWorldNotificationSettingsResponsePayload(
      val id: app.world.UpdateWorldNotificationSettingsResponse,
    ) : Payload()

    // Tag 185 with MessageType.MiAuthenticationRequest at 181; wraps
    // app.auth.MiAuthenticationRequest.
    data class MiAuthenticationRequest(
      val id: app.auth.MiAuthenticationRequest,
    ) : Payload()

    // Tag 186 and MessageType value 182. The EvvoVan template cases run from here to tag 195, with
    // their requests and responses from app.evvovan.
    data class CreateEvvoVanTemplateRequestPayload(
      val id: app.evvovan.CreateEvvoVanTemplateRequest,
    ) : Payload()

    // Tag 187, MessageType.CreateEvvoVanTemplateResponse at 183; the message is held in a property
    // named type.
    data class CreateEvvoVanTemplateResponsePayload(
      val type: app.evvovan.CreateEvvoVanTemplateResponse,
    ) : Payload()

    // Tag 188 and MessageType value 184.
    data class RemoveEvvoVanTemplateRequestPayload(
      val id: app.evvovan.RemoveEvvoVanTemplateRequest,
    ) : Payload()

    // Tag 189, MessageType value 185.
    data class RemoveEvvoVanTemplateResponsePayload(
      val id: app.evvovan.RemoveEvvoVanTemplateResponse,
    ) : Payload()

    // Tag 190 and MessageType.EvvoVanTemplatesRequest at 186.
    data class EvvoVanTemplatesRequestPayload(
      val id: app.evvovan.EvvoVanTemplatesRequest,
    ) : Payload()

    // Tag 191, MessageType value 187.
    data class EvvoVanTemplatesResponsePayload(
      val id: app.evvovan.EvvoVanTemplatesResponse,
    ) : Payload()

    // Tag 192 and MessageType value 188. The wrapped event type comes from the top-level package
    // template.events, not from under app.
    data class EvvoVanTemplateCreatedEventPayload(
      val id: template.events.EvvoVanTemplateCreatedEvent,
    ) : Payload()

    // Tag 193, MessageType value 189; also from template.events.
    data class EvvoVanTemplateRemovedEventPayload(
      val id: template.events.EvvoVanTemplateRemovedEvent,
    ) : Payload()

    // Tag 194 and MessageType value 190.
    data class SearchEvvoVanTemplatesRequestPayload(
      val id: app.evvovan.SearchEvvoVanTemplatesRequest,
    ) : Payload()

    // Tag 195, MessageType value 191, the last EvvoVan case.
    data class SearchEvvoVanTemplatesResponsePayload(
      val id: app.evvovan.SearchEvvoVanTemplatesResponse,
    ) : Payload()

    // Tag 196, MessageType.PromoAdRequest at 192. 196 is also the MessageType value of
    // SessionUnauthenticatedEvent, so a lone number needs its numbering named.
    data class PromoAdRequestPayload(
      val id: app.promo.PromoAdRequest,
    ) : Payload()

    // Tag 197 and MessageType value 193; wraps app.promo.PromoAdResponse.
    data class PromoAdResponsePayload(
      val id: app.promo.PromoAdResponse,
    ) : Payload()

    // Tag 198 and MessageType value 194; wraps app.message.GetUnreadMessageCountRequest.
    data class GetUnreadMessageCountRequestPayload(
      val id: app.message.GetUnreadMessageCountRequest,
    ) : Payload()

    // Tag 199, MessageType value 195.
    data class GetUnreadMessageCountResponsePayload(
      val id: app.message.GetUnreadMessageCountResponse,
    ) : Payload()

    // Tag 200 is the highest payload tag this class knows. Higher tags fall to the else branch in
    // decode and are kept as unknown fields.
    data class SessionUnauthenticatedEventPayload(
      val id: app.session.SessionUnauthenticatedEvent,
    ) : Payload()
  }

  /**
   * Holds ADAPTER, which the constructor hands to the Message base class. The wire operations of
   * Envelope shown here all live in that one object, which has no fields of its own.
   */
  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<Envelope> = object : ProtoAdapter<Envelope>(
      FieldEncoding.LENGTH_DELIMITED, 
      Envelope::class.java
    ) {
      // Sums the bytes encode will write. It starts with the unknown fields and adds each known
      // field through encodedSizeWithTag, which counts the key, a length prefix for
      // length-delimited values, and the value. For requestId "r1", type Ping, enabled true and a
      // Ping payload whose own encoding is 5 bytes, the total is 4 + 2 + 3 + (2 + 1 + 5) = 17.
      // This method must call the same adapters with the same tags as encode, field for field.
      // Otherwise the length prefix written around a nested Envelope will not match its bytes.
      override fun encodedSize(value: Envelope): Int {
        // unknownFields already holds complete keyed fields as raw bytes, so its length is added
        // as is. Encode writes the same bytes unchanged at the end.
        var size = value.unknownFields.size
        // Tag 1 is length-delimited. For requestId "r1" this adds 1 key byte, 1 length byte and 2
        // UTF-8 bytes, 4 in all; characters outside ASCII count by their UTF-8 length, not by
        // String.length.
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.requestId)
        // The type goes out as a varint of its value under a one-byte key (16). Values 0 to 127
        // take one byte, so most constants cost 2 bytes here and 128 to 196 cost 3. UNRECOGNIZED,
        // as a negative varint, costs 10 bytes plus the key.
        size += MessageType.ADAPTER.encodedSizeWithTag(2, value.type)
        // enabled sits at tag 105, among the payload tags. Its key, (105 << 3) | 0 = 840, needs
        // two varint bytes and the bool one more, so true adds 3 bytes.
        size += ProtoAdapter.BOOL.encodedSizeWithTag(105, value.enabled)
        // Exactly one branch runs, matching the single case held in body. Tags 3 to 15 use a
        // one-byte key and all later tags use two, so moving a case across 15 changes its size by
        // one byte. Because this when is an expression over a sealed class, the compiler rejects
        // it if a Payload case has no branch.
        size += when (val body = value.body) {
          is Payload.AuthenticationRequest ->
            AuthenticationRequest.ADAPTER.encodedSizeWithTag(3, body.id)
          is Payload.AuthenticationResponse ->
            AuthenticationResponse.ADAPTER.encodedSizeWithTag(4, body.authenticationResponse)
          is Payload.DeleteAccountRequest ->
            DeleteAccountRequest.ADAPTER.encodedSizeWithTag(5, body.id)
          is Payload.DeleteAccountResponse ->
            DeleteAccountResponse.ADAPTER.encodedSizeWithTag(6, body.id)
          is Payload.RegistrationRequest ->
            RegistrationRequest.ADAPTER.encodedSizeWithTag(7, body.id)
          is Payload.RegistrationResponseBody ->
            RegistrationResponse.ADAPTER.encodedSizeWithTag(8, body.registrationResponse)
          is Payload.RegistrationConfirmRequest ->
            RegistrationConfirmRequest.ADAPTER.encodedSizeWithTag(9, body.id)
          is Payload.RegistrationConfirmResponseBody ->
            RegistrationConfirmResponse.ADAPTER.encodedSizeWithTag(10, body.registrationConfirmResponse)
          is Payload.AddContactRequest ->
            AddContactRequest.ADAPTER.encodedSizeWithTag(11, body.id)
          is Payload.AddContactResponse ->
            AddContactResponse.ADAPTER.encodedSizeWithTag(12, body.id)
          is Payload.ContactsRequestBody ->
            ContactsRequest.ADAPTER.encodedSizeWithTag(13, body.id)
          is Payload.ContactsResponseBody ->
            ContactsResponse.ADAPTER.encodedSizeWithTag(14, body.id)
          is Payload.RemoveContactRequestBody ->
            RemoveContactRequest.ADAPTER.encodedSizeWithTag(15, body.id)
          is Payload.RemoveContactResponseBody ->
            RemoveContactResponse.ADAPTER.encodedSizeWithTag(16, body.id)
          is Payload.SearchProfilesRequestBody ->
            SearchProfilesRequest.ADAPTER.encodedSizeWithTag(17, body.id)
          is Payload.SearchProfilesResponseBody ->
            SearchProfilesResponse.ADAPTER.encodedSizeWithTag(18, body.type)
          is Payload.UpdateContactRequestBody ->
            UpdateContactRequest.ADAPTER.encodedSizeWithTag(19, body.id)
          is Payload.UpdateContactResponseBody ->
            UpdateContactResponse.ADAPTER.encodedSizeWithTag(20, body.id)
          is Payload.ContactsAddedEventBody ->
            ContactsAddedEvent.ADAPTER.encodedSizeWithTag(21, body.id)
          is Payload.ContactsRemovedEvent ->
            ContactsRemovedEvent.ADAPTER.encodedSizeWithTag(22, body.id)
          is Payload.ContactsUpdatedEvent ->
            ContactsUpdatedEvent.ADAPTER.encodedSizeWithTag(23, body.id)
          is Payload.RemoveMessageRequestBody ->
            RemoveMessageRequest.ADAPTER.encodedSizeWithTag(24, body.id)
          is Payload.RemoveMessageResponse ->
            RemoveMessageResponse.ADAPTER.encodedSizeWithTag(25, body.id)
          is Payload.MessageAttachmentUploadLinkRequest ->
            UploadLinkRequest.ADAPTER.encodedSizeWithTag(26, body.id)
          is Payload.MessageAttachmentUploadLinkResponse ->
            UploadLinkResponse.ADAPTER.encodedSizeWithTag(27, body.id)
          is Payload.MessageDeliveredEvent ->
            MessageDeliveredEvent.ADAPTER.encodedSizeWithTag(28, body.id)
          is Payload.MessageDisplayedEvent ->
            MessageDisplayedEvent.ADAPTER.encodedSizeWithTag(29, body.id)
          is Payload.MessageRemovedEvent ->
            MessageRemovedEvent.ADAPTER.encodedSizeWithTag(30, body.id)
          is Payload.MessageTypingEvent ->
            MessageTypingEvent.ADAPTER.encodedSizeWithTag(31, body.id)
          is Payload.DialogsRequest ->
            DialogsRequest.ADAPTER.encodedSizeWithTag(32, body.id)
          is Payload.DialogsResponse ->
            DialogsResponse.ADAPTER.encodedSizeWithTag(33, body.type)
          is Payload.RemoveDialogRequest ->
            RemoveDialogRequest.ADAPTER.encodedSizeWithTag(34, body.id)
          is Payload.RemoveDialogResponse ->
            RemoveDialogResponse.ADAPTER.encodedSizeWithTag(35, body.id)
          is Payload.DialogCreatedEvent ->
            DialogCreatedEvent.ADAPTER.encodedSizeWithTag(36, body.id)
          is Payload.DialogRemovedEvent ->
            DialogRemovedEvent.ADAPTER.encodedSizeWithTag(37, body.id)
          is Payload.MessageHistoryRequest ->
            MessageHistoryRequest.ADAPTER.encodedSizeWithTag(38, body.id)
          is Payload.MessageHistoryResponse ->
            MessageHistoryResponse.ADAPTER.encodedSizeWithTag(39, body.id)
          is Payload.GetProfileRequest ->
            GetProfileRequest.ADAPTER.encodedSizeWithTag(40, body.id)
          is Payload.GetProfileResponse ->
            GetProfileResponse.ADAPTER.encodedSizeWithTag(41, body.id)
          is Payload.UpdateProfileRequest ->
            UpdateProfileRequest.ADAPTER.encodedSizeWithTag(42, body.id)
          is Payload.UpdateProfileResponse ->
            UpdateProfileResponse.ADAPTER.encodedSizeWithTag(43, body.updateProfileResponse)
          is Payload.ProfilePhotoUploadLinkRequest ->
            ProfilePhotoUploadLinkRequest.ADAPTER.encodedSizeWithTag(44, body.id)
          is Payload.ProfilePhotoUploadLinkResponse ->
            ProfilePhotoUploadLinkResponse.ADAPTER.encodedSizeWithTag(45, body.id)
          is Payload.FaceUploadLinkRequest ->
            FaceUploadLinkRequest.ADAPTER.encodedSizeWithTag(46, body.id)
          is Payload.FaceUploadLinkResponse ->
            FaceUploadLinkResponse.ADAPTER.encodedSizeWithTag(47, body.id)
          is Payload.ProfileUpdatedEvent ->
            ProfileUpdatedEvent.ADAPTER.encodedSizeWithTag(48, body.id)
          is Payload.RemoveSessionRequest ->
            RemoveSessionRequest.ADAPTER.encodedSizeWithTag(49, body.id)
          is Payload.RemoveSessionResponse ->
            RemoveSessionResponse.ADAPTER.encodedSizeWithTag(50, body.id)
          is Payload.SessionsRequest ->
            SessionsRequest.ADAPTER.encodedSizeWithTag(51, body.id)
          is Payload.SessionsResponse ->
            SessionsResponse.ADAPTER.encodedSizeWithTag(52, body.id)
          is Payload.SubscribeNotificationRequest ->
            SubscribeNotificationRequest.ADAPTER.encodedSizeWithTag(53, body.id)
          is Payload.SubscribeNotificationResponse ->
            SubscribeNotificationResponse.ADAPTER.encodedSizeWithTag(54, body.id)
          is Payload.UserState ->
            UserState.ADAPTER.encodedSizeWithTag(55, body.id)
          is Payload.Error ->
            Error.ADAPTER.encodedSizeWithTag(56, body.error)
          is Payload.Message2 ->
            Message2.ADAPTER.encodedSizeWithTag(57, body.id)
          is Payload.Ping ->
            Ping.ADAPTER.encodedSizeWithTag(58, body.id)
          is Payload.Pong ->
            Pong.ADAPTER.encodedSizeWithTag(59, body.id)
          is Payload.MessageSentEvent ->
            MessageSentEvent.ADAPTER.encodedSizeWithTag(60, body.id)
          is Payload.AddContactsRequest ->
            AddContactsRequest.ADAPTER.encodedSizeWithTag(61, body.id)
          is Payload.AddContactsResponse ->
            AddContactsResponse.ADAPTER.encodedSizeWithTag(62, body.id)
          is Payload.UpdateContactsRequest ->
            UpdateContactsRequest.ADAPTER.encodedSizeWithTag(63, body.id)
          is Payload.UpdateContactsResponse ->
            UpdateContactsResponse.ADAPTER.encodedSizeWithTag(64, body.id)
          is Payload.RemoveContactsRequest ->
            RemoveContactsRequest.ADAPTER.encodedSizeWithTag(65, body.id)
          is Payload.RemoveContactsResponse ->
            RemoveContactsResponse.ADAPTER.encodedSizeWithTag(66, body.id)
          is Payload.MessageResponse ->
            MessageResponse.ADAPTER.encodedSizeWithTag(67, body.id)
          is Payload.CreateDialogRequest ->
            CreateDialogRequest.ADAPTER.encodedSizeWithTag(68, body.id)
          is Payload.CreateDialogResponse ->
            CreateDialogResponse.ADAPTER.encodedSizeWithTag(69, body.createDialogResponse)
          is Payload.ProfileRemovedEvent ->
            ProfileRemovedEvent.ADAPTER.encodedSizeWithTag(70, body.id)
          is Payload.DialogAcceptedEvent ->
            DialogAcceptedEvent.ADAPTER.encodedSizeWithTag(71, body.id)
          is Payload.MessageRecordingAudioEvent ->
            MessageRecordingAudioEvent.ADAPTER.encodedSizeWithTag(72, body.id)
          is Payload.MessageSendingFileEvent ->
            MessageSendingFileEvent.ADAPTER.encodedSizeWithTag(73, body.id)
          is Payload.MessageSendingPhotoEvent ->
            MessageSendingPhotoEvent.ADAPTER.encodedSizeWithTag(74, body.id)
          is Payload.MessageSendingVideoEvent ->
            MessageSendingVideoEvent.ADAPTER.encodedSizeWithTag(75, body.id)
          is Payload.MessageRecordingChumojiEvent ->
            MessageRecordingChumojiEvent.ADAPTER.encodedSizeWithTag(76, body.id)
          is Payload.LastOnlineRequest ->
            LastOnlineRequest.ADAPTER.encodedSizeWithTag(77, body.id)
          is Payload.LastOnlineResponsePayload ->
            LastOnlineResponse.ADAPTER.encodedSizeWithTag(78, body.id)
          is Payload.EditMessageRequestPayload ->
            EditMessageRequest.ADAPTER.encodedSizeWithTag(79, body.id)
          is Payload.EditMessageResponsePayload ->
            EditMessageResponse.ADAPTER.encodedSizeWithTag(80, body.id)
          is Payload.MessageEditedEventPayload ->
            MessageEditedEvent.ADAPTER.encodedSizeWithTag(81, body.id)
          is Payload.CustomSkinRequestPayload ->
            CustomSkinRequest.ADAPTER.encodedSizeWithTag(82, body.id)
          is Payload.CustomSkinPayload ->
            CustomSkinResponse.ADAPTER.encodedSizeWithTag(83, body.id)
          is Payload.CreateCustomSkinRequestPayload ->
            CreateCustomSkinRequest.ADAPTER.encodedSizeWithTag(84, body.id)
          is Payload.CreateCustomSkinResponsePayload ->
            CreateCustomSkinResponse.ADAPTER.encodedSizeWithTag(85, body.id)
          is Payload.RemoveCustomSkinRequestPayload ->
            RemoveCustomSkinRequest.ADAPTER.encodedSizeWithTag(86, body.id)
          is Payload.RemoveCustomSkinResponsePayload ->
            RemoveCustomSkinResponse.ADAPTER.encodedSizeWithTag(87, body.id)
          is Payload.UpdateCustomSkinRequestPayload ->
            UpdateCustomSkinRequest.ADAPTER.encodedSizeWithTag(88, body.id)
          is Payload.UpdateCustomSkinResponsePayload ->
            UpdateCustomSkinResponse.ADAPTER.encodedSizeWithTag(89, body.id)
          is Payload.CustomSkinCreatedEventPayload ->
            CustomSkinCreatedEvent.ADAPTER.encodedSizeWithTag(90, body.id)
          is Payload.CustomSkinRemovedEventPayload ->
            CustomSkinRemovedEvent.ADAPTER.encodedSizeWithTag(91, body.id)
          is Payload.CustomSkinUpdatedEventPayload ->
            CustomSkinUpdatedEvent.ADAPTER.encodedSizeWithTag(92, body.id)
          is Payload.MuteDialogRequestPayload ->
            MuteDialogRequest.ADAPTER.encodedSizeWithTag(93, body.id)
          is Payload.MuteDialogResponsePayload ->
            MuteDialogResponse.ADAPTER.encodedSizeWithTag(94, body.id)
          is Payload.UnmuteDialogRequestPayload ->
            UnmuteDialogRequest.ADAPTER.encodedSizeWithTag(95, body.id)
          is Payload.UnmuteDialogResponseCase ->
            UnmuteDialogResponse.ADAPTER.encodedSizeWithTag(96, body.id)
          is Payload.DialogMutedEventCase ->
            DialogMutedEvent.ADAPTER.encodedSizeWithTag(97, body.id)
          is Payload.DialogUnmutedEventCase ->
            DialogUnmutedEvent.ADAPTER.encodedSizeWithTag(98, body.id)
          is Payload.ScrapeUrlInfoRequestCase ->
            ScrapeUrlInfoRequest.ADAPTER.encodedSizeWithTag(99, body.id)
          is Payload.ScrapeUrlInfoResponseCase ->
            ScrapeUrlInfoResponse.ADAPTER.encodedSizeWithTag(100, body.type)
          is Payload.StickerOrderRequestCase ->
            StickerOrderRequest.ADAPTER.encodedSizeWithTag(101, body.id)
          is Payload.StickerOrderResponseCase ->
            StickerOrderResponse.ADAPTER.encodedSizeWithTag(102, body.id)
          is Payload.SessionSyncRequestCase ->
            SessionSyncRequest.ADAPTER.encodedSizeWithTag(103, body.id)
          is Payload.SessionSyncResponseCase ->
            SessionSyncResponse.ADAPTER.encodedSizeWithTag(104, body.id)
          is Payload.CheckNicknameRequestCase ->
            CheckNicknameRequest.ADAPTER.encodedSizeWithTag(106, body.id)
          is Payload.CheckNicknameResponseCase ->
            CheckNicknameResponse.ADAPTER.encodedSizeWithTag(107, body.checkNicknameResponse)
          is Payload.UpdateLocationRequestCase ->
            UpdateLocationRequest.ADAPTER.encodedSizeWithTag(108, body.id)
          is Payload.UpdateLocationResponseCase ->
            UpdateLocationResponse.ADAPTER.encodedSizeWithTag(109, body.id)
          is Payload.NearbyRequestCase ->
            NearbyRequest.ADAPTER.encodedSizeWithTag(110, body.id)
          is Payload.NearbyResponseCase ->
            NearbyResponse.ADAPTER.encodedSizeWithTag(111, body.type)
          is Payload.BlacklistPayload ->
            BlacklistRequest.ADAPTER.encodedSizeWithTag(112, body.id)
          is Payload.BlacklistResponse ->
            BlacklistResponse.ADAPTER.encodedSizeWithTag(113, body.id)
          is Payload.BlockUserRequestCase ->
            BlockUserRequest.ADAPTER.encodedSizeWithTag(114, body.id)
          is Payload.BlockUserResponseCase ->
            BlockUserResponse.ADAPTER.encodedSizeWithTag(115, body.id)
          is Payload.UnblockUserRequestVariant ->
            UnblockUserRequest.ADAPTER.encodedSizeWithTag(116, body.id)
          is Payload.UnblockUserResponseVariant ->
            UnblockUserResponse.ADAPTER.encodedSizeWithTag(117, body.id)
          is Payload.UserBlockedEventVariant ->
            UserBlockedEvent.ADAPTER.encodedSizeWithTag(118, body.id)
          is Payload.UserUnblockedEventVariant ->
            UserUnblockedEvent.ADAPTER.encodedSizeWithTag(119, body.id)
          is Payload.AppleAuthenticationRequest ->
            AppleAuthenticationRequest.ADAPTER.encodedSizeWithTag(120, body.id)
          is Payload.GoogleAuthenticationRequest ->
            GoogleAuthenticationRequest.ADAPTER.encodedSizeWithTag(121, body.id)
          is Payload.UpdateProfileFinishRequestVariant ->
            UpdateProfileFinishRequest.ADAPTER.encodedSizeWithTag(122, body.id)
          is Payload.UpdateProfileFinishResponseVariant ->
            UpdateProfileFinishResponse.ADAPTER.encodedSizeWithTag(123, body.id)
          is Payload.AddDialogMemberRequestVariant ->
            AddDialogMemberRequest.ADAPTER.encodedSizeWithTag(124, body.id)
          is Payload.AddDialogMemberResponseVariant ->
            AddDialogMemberResponse.ADAPTER.encodedSizeWithTag(125, body.id)
          is Payload.RemoveDialogMemberRequestVariant ->
            RemoveDialogMemberRequest.ADAPTER.encodedSizeWithTag(126, body.id)
          is Payload.RemoveDialogMemberResponseVariant ->
            RemoveDialogMemberResponse.ADAPTER.encodedSizeWithTag(127, body.id)
          is Payload.LeaveDialogRequestVariant ->
            LeaveDialogRequest.ADAPTER.encodedSizeWithTag(128, body.id)
          is Payload.LeaveDialogResponseVariant ->
            LeaveDialogResponse.ADAPTER.encodedSizeWithTag(129, body.id)
          is Payload.UpdateDialogInfoRequestVariant ->
            UpdateDialogInfoRequest.ADAPTER.encodedSizeWithTag(130, body.id)
          is Payload.UpdateDialogInfoResponseVariant ->
            UpdateDialogInfoResponse.ADAPTER.encodedSizeWithTag(131, body.id)
          is Payload.DialogMemberJoinedEventVariant ->
            DialogMemberJoinedEvent.ADAPTER.encodedSizeWithTag(132, body.id)
          is Payload.DialogMemberLeftPayload ->
            DialogMemberLeftEvent.ADAPTER.encodedSizeWithTag(133, body.dialogMemberLeftEvent)
          is Payload.DialogInfoUpdatedPayload ->
            DialogInfoUpdatedEvent.ADAPTER.encodedSizeWithTag(134, body.dialogInfoUpdatedEvent)
          is Payload.ShareDialogRequestPayload ->
            ShareDialogRequest.ADAPTER.encodedSizeWithTag(135, body.shareDialogRequest)
          is Payload.ShareDialogResponsePayload ->
            ShareDialogResponse.ADAPTER.encodedSizeWithTag(136, body.shareDialogResponse)
          is Payload.JoinDialogRequestPayload ->
            JoinDialogRequest.ADAPTER.encodedSizeWithTag(137, body.joinDialogRequest)
          is Payload.JoinDialogResponsePayload ->
            JoinDialogResponse.ADAPTER.encodedSizeWithTag(138, body.joinDialogResponse)
          is Payload.CreateWorldRequestPayload ->
            CreateWorldRequest.ADAPTER.encodedSizeWithTag(139, body.id)
          is Payload.CreateWorldResponsePayload ->
            CreateWorldResponse.ADAPTER.encodedSizeWithTag(140, body.createWorldResponse)
          is Payload.WorldsRequestPayload ->
            WorldsRequest.ADAPTER.encodedSizeWithTag(141, body.worldsRequest)
          is Payload.WorldsResponsePayload ->
            WorldsResponse.ADAPTER.encodedSizeWithTag(142, body.worldsResponse)
          is Payload.JoinWorldRequestPayload ->
            JoinWorldRequest.ADAPTER.encodedSizeWithTag(143, body.joinWorldRequest)
          is Payload.JoinWorldResponsePayload ->
            JoinWorldResponse.ADAPTER.encodedSizeWithTag(144, body.joinWorldResponse)
          is Payload.LeaveWorldRequestPayload ->
            LeaveWorldRequest.ADAPTER.encodedSizeWithTag(145, body.leaveWorldRequest)
          is Payload.LeaveWorldResponsePayload ->
            LeaveWorldResponse.ADAPTER.encodedSizeWithTag(146, body.leaveWorldResponse)
          is Payload.ShareWorldRequestPayload ->
            ShareWorldRequest.ADAPTER.encodedSizeWithTag(147, body.shareWorldRequest)
          is Payload.ShareWorldResponsePayload ->
            ShareWorldResponse.ADAPTER.encodedSizeWithTag(148, body.shareWorldResponse)
          is Payload.WorldMemberJoinedPayload ->
            WorldMemberJoinedEvent.ADAPTER.encodedSizeWithTag(149, body.worldMemberJoinedEvent)
          is Payload.WorldMemberLeftPayload ->
            WorldMemberLeftEvent.ADAPTER.encodedSizeWithTag(150, body.worldMemberLeftEvent)
          is Payload.InviteWorldUsersRequest ->
            InviteWorldUsersRequest.ADAPTER.encodedSizeWithTag(151, body.id)
          is Payload.InviteWorldUsersResponse ->
            InviteWorldUsersResponse.ADAPTER.encodedSizeWithTag(152, body.id)
          is Payload.WorldCreatedEvent ->
            WorldCreatedEvent.ADAPTER.encodedSizeWithTag(153, body.id)
          is Payload.RemoveWorldRequest ->
            RemoveWorldRequest.ADAPTER.encodedSizeWithTag(154, body.id)
          is Payload.RemoveWorldResponse ->
            RemoveWorldResponse.ADAPTER.encodedSizeWithTag(155, body.id)
          is Payload.WorldRemovedEvent ->
            WorldRemovedEvent.ADAPTER.encodedSizeWithTag(156, body.id)
          is Payload.EditWorldRequest ->
            EditWorldRequest.ADAPTER.encodedSizeWithTag(157, body.id)
          is Payload.EditWorldResponse ->
            EditWorldResponse.ADAPTER.encodedSizeWithTag(158, body.id)
          is Payload.WorldUpdatedEvent ->
            WorldUpdatedEvent.ADAPTER.encodedSizeWithTag(159, body.id)
          is Payload.RemoveRecentWorldRequest ->
            RemoveRecentWorldRequest.ADAPTER.encodedSizeWithTag(160, body.id)
          is Payload.RemoveRecentWorldResponse ->
            RemoveRecentWorldResponse.ADAPTER.encodedSizeWithTag(161, body.id)
          is Payload.RecentWorldRemovedEvent ->
            RecentWorldRemovedEvent.ADAPTER.encodedSizeWithTag(162, body.id)
          is Payload.SearchWorldsRequest ->
            SearchWorldsRequest.ADAPTER.encodedSizeWithTag(163, body.id)
          is Payload.SearchWorldsResponse ->
            SearchWorldsResponse.ADAPTER.encodedSizeWithTag(164, body.id)
          is Payload.WorldRequest ->
            WorldRequest.ADAPTER.encodedSizeWithTag(165, body.id)
          is Payload.WorldResponse ->
            WorldResponse.ADAPTER.encodedSizeWithTag(166, body.id)
          is Payload.WorldCreatorsRequest ->
            WorldCreatorsRequest.ADAPTER.encodedSizeWithTag(167, body.id)
          is Payload.WorldCreatorsResponse ->
            WorldCreatorsResponse.ADAPTER.encodedSizeWithTag(168, body.id)
          is Payload.SearchDialogsRequest ->
            SearchDialogsRequest.ADAPTER.encodedSizeWithTag(169, body.id)
          is Payload.SearchDialogsResponsePayload ->
            SearchDialogsResponse.ADAPTER.encodedSizeWithTag(170, body.id)
          is Payload.UserWorldsRequestPayload ->
            UserWorldsRequest.ADAPTER.encodedSizeWithTag(171, body.id)
          is Payload.UserWorldsResponsePayload ->
            UserWorldsResponse.ADAPTER.encodedSizeWithTag(172, body.id)
          is Payload.UploadWorldThumbnailRequestPayload ->
            UploadWorldThumbnailRequest.ADAPTER.encodedSizeWithTag(173, body.id)
          is Payload.UploadWorldThumbnailResponsePayload ->
            UploadWorldThumbnailResponse.ADAPTER.encodedSizeWithTag(174, body.id)
          is Payload.WorldVisitorsRequestPayload ->
            WorldVisitorsRequest.ADAPTER.encodedSizeWithTag(175, body.id)
          is Payload.WorldVisitorsResponsePayload ->
            WorldVisitorsResponse.ADAPTER.encodedSizeWithTag(176, body.id)
          is Payload.MyFeaturedWorldRequestPayload ->
            MyFeaturedWorldRequest.ADAPTER.encodedSizeWithTag(177, body.id)
          is Payload.MyFeaturedWorldResponsePayload ->
            MyFeaturedWorldResponse.ADAPTER.encodedSizeWithTag(178, body.id)
          is Payload.AcceptDialogRequestPayload ->
            AcceptDialogRequest.ADAPTER.encodedSizeWithTag(179, body.id)
          is Payload.AcceptDialogResponsePayload ->
            AcceptDialogResponse.ADAPTER.encodedSizeWithTag(180, body.id)
          is Payload.GetDialogByRecipientRequest ->
            GetDialogByRecipientRequest.ADAPTER.encodedSizeWithTag(181, body.id)
          is Payload.GetDialogByRecipientResponsePayload ->
            GetDialogByRecipientResponse.ADAPTER.encodedSizeWithTag(182, body.type)
          is Payload.UpdateWorldNotificationSettingsRequestPayload ->
            UpdateWorldNotificationSettingsRequest.ADAPTER.encodedSizeWithTag(183, body.id)
          is Payload.UpdateWorldNotificationSettingsResponsePayload ->
            UpdateWorldNotificationSettingsResponse.ADAPTER.encodedSizeWithTag(184, body.id)
          is Payload.MiAuthenticationRequest ->
            MiAuthenticationRequest.ADAPTER.encodedSizeWithTag(185, body.id)
          is Payload.CreateEvvoVanTemplateRequestPayload ->
            CreateEvvoVanTemplateRequest.ADAPTER.encodedSizeWithTag(186, body.id)
          is Payload.CreateEvvoVanTemplateResponsePayload ->
            CreateEvvoVanTemplateResponse.ADAPTER.encodedSizeWithTag(187, body.type)
          is Payload.RemoveEvvoVanTemplateRequestPayload ->
            RemoveEvvoVanTemplateRequest.ADAPTER.encodedSizeWithTag(188, body.id)
          is Payload.RemoveEvvoVanTemplateResponsePayload ->
            RemoveEvvoVanTemplateResponse.ADAPTER.encodedSizeWithTag(189, body.id)
          is Payload.EvvoVanTemplatesRequestPayload ->
            EvvoVanTemplatesRequest.ADAPTER.encodedSizeWithTag(190, body.id)
          is Payload.EvvoVanTemplatesResponsePayload ->
            EvvoVanTemplatesResponse.ADAPTER.encodedSizeWithTag(191, body.id)
          is Payload.EvvoVanTemplateCreatedEventPayload ->
            EvvoVanTemplateCreatedEvent.ADAPTER.encodedSizeWithTag(192, body.id)
          is Payload.EvvoVanTemplateRemovedEventPayload ->
            EvvoVanTemplateRemovedEvent.ADAPTER.encodedSizeWithTag(193, body.id)
          is Payload.SearchEvvoVanTemplatesRequestPayload ->
            SearchEvvoVanTemplatesRequest.ADAPTER.encodedSizeWithTag(194, body.id)
          is Payload.SearchEvvoVanTemplatesResponsePayload ->
            SearchEvvoVanTemplatesResponse.ADAPTER.encodedSizeWithTag(195, body.id)
          is Payload.PromoAdRequestPayload ->
            PromoAdRequest.ADAPTER.encodedSizeWithTag(196, body.id)
          is Payload.PromoAdResponsePayload ->
            PromoAdResponse.ADAPTER.encodedSizeWithTag(197, body.id)
          is Payload.GetUnreadMessageCountRequestPayload ->
            GetUnreadMessageCountRequest.ADAPTER.encodedSizeWithTag(198, body.id)
          is Payload.GetUnreadMessageCountResponsePayload ->
            GetUnreadMessageCountResponse.ADAPTER.encodedSizeWithTag(199, body.id)
          is Payload.SessionUnauthenticatedEventPayload ->
            SessionUnauthenticatedEvent.ADAPTER.encodedSizeWithTag(200, body.id)
          // No payload adds nothing, so an envelope with a null body is just its three scalar
          // fields plus any unknown bytes.
          null -> 0
        }
        // The sum is what Wire uses as this message's length prefix when an Envelope is written
        // inside another message, so it must equal the byte count of encode.
        return size
      }

      // Writes tags 1, 2 and 105 first, then the one payload field, then the preserved unknown
      // bytes. Field order on the wire need not follow tag order, and decode accepts any order,
      // but encodedSize must stay in step with the calls made here.
      override fun encode(writer: ProtoWriter, value: Envelope) {
        // Same field and tag as in encodedSize; changing the tag in one place and not the other
        // breaks the size and the round trip.
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.requestId)
        // An UNRECOGNIZED type is written as -1 here, not as the number it was decoded from. For
        // example, a value 250 read from a peer comes back out as -1 when the envelope is written
        // again.
        MessageType.ADAPTER.encodeWithTag(writer, 2, value.type)
        // enabled is written before the payload even when the payload tag is lower, for example
        // tag 3; decode goes by tag, so the order has no effect on what it reads.
        ProtoAdapter.BOOL.encodeWithTag(writer, 105, value.enabled)
        // Each branch writes one length-delimited field through the wrapped type's own ADAPTER:
        // the key, the nested message's size, then its bytes.
        when (val body = value.body) {
          is Payload.AuthenticationRequest ->
            AuthenticationRequest.ADAPTER.encodeWithTag(writer, 3, body.id)
          is Payload.AuthenticationResponse ->
            AuthenticationResponse.ADAPTER.encodeWithTag(writer, 4, body.authenticationResponse)
          is Payload.DeleteAccountRequest ->
            DeleteAccountRequest.ADAPTER.encodeWithTag(writer, 5, body.id)
          is Payload.DeleteAccountResponse ->
            DeleteAccountResponse.ADAPTER.encodeWithTag(writer, 6, body.id)
          is Payload.RegistrationRequest ->
            RegistrationRequest.ADAPTER.encodeWithTag(writer, 7, body.id)
          is Payload.RegistrationResponseBody ->
            RegistrationResponse.ADAPTER.encodeWithTag(writer, 8, body.registrationResponse)
          is Payload.RegistrationConfirmRequest ->
            RegistrationConfirmRequest.ADAPTER.encodeWithTag(writer, 9, body.id)
          is Payload.RegistrationConfirmResponseBody ->
            RegistrationConfirmResponse.ADAPTER.encodeWithTag(writer, 10, body.registrationConfirmResponse)
          is Payload.AddContactRequest ->
            AddContactRequest.ADAPTER.encodeWithTag(writer, 11, body.id)
          is Payload.AddContactResponse ->
            AddContactResponse.ADAPTER.encodeWithTag(writer, 12, body.id)
          is Payload.ContactsRequestBody ->
            ContactsRequest.ADAPTER.encodeWithTag(writer, 13, body.id)
          is Payload.ContactsResponseBody ->
            ContactsResponse.ADAPTER.encodeWithTag(writer, 14, body.id)
          is Payload.RemoveContactRequestBody ->
            RemoveContactRequest.ADAPTER.encodeWithTag(writer, 15, body.id)
          is Payload.RemoveContactResponseBody ->
            RemoveContactResponse.ADAPTER.encodeWithTag(writer, 16, body.id)
          is Payload.SearchProfilesRequestBody ->
            SearchProfilesRequest.ADAPTER.encodeWithTag(writer, 17, body.id)
          is Payload.SearchProfilesResponseBody ->
            SearchProfilesResponse.ADAPTER.encodeWithTag(writer, 18, body.type)
          is Payload.UpdateContactRequestBody ->
            UpdateContactRequest.ADAPTER.encodeWithTag(writer, 19, body.id)
          is Payload.UpdateContactResponseBody ->
            UpdateContactResponse.ADAPTER.encodeWithTag(writer, 20, body.id)
          is Payload.ContactsAddedEventBody ->
            ContactsAddedEvent.ADAPTER.encodeWithTag(writer, 21, body.id)
          is Payload.ContactsRemovedEvent ->
            ContactsRemovedEvent.ADAPTER.encodeWithTag(writer, 22, body.id)
          is Payload.ContactsUpdatedEvent ->
            ContactsUpdatedEvent.ADAPTER.encodeWithTag(writer, 23, body.id)
          is Payload.RemoveMessageRequestBody ->
            RemoveMessageRequest.ADAPTER.encodeWithTag(writer, 24, body.id)
          is Payload.RemoveMessageResponse ->
            RemoveMessageResponse.ADAPTER.encodeWithTag(writer, 25, body.id)
          is Payload.MessageAttachmentUploadLinkRequest ->
            UploadLinkRequest.ADAPTER.encodeWithTag(writer, 26, body.id)
          is Payload.MessageAttachmentUploadLinkResponse ->
            UploadLinkResponse.ADAPTER.encodeWithTag(writer, 27, body.id)
          is Payload.MessageDeliveredEvent ->
            MessageDeliveredEvent.ADAPTER.encodeWithTag(writer, 28, body.id)
          is Payload.MessageDisplayedEvent ->
            MessageDisplayedEvent.ADAPTER.encodeWithTag(writer, 29, body.id)
          is Payload.MessageRemovedEvent ->
            MessageRemovedEvent.ADAPTER.encodeWithTag(writer, 30, body.id)
          is Payload.MessageTypingEvent ->
            MessageTypingEvent.ADAPTER.encodeWithTag(writer, 31, body.id)
          is Payload.DialogsRequest ->
            DialogsRequest.ADAPTER.encodeWithTag(writer, 32, body.id)
          is Payload.DialogsResponse ->
            DialogsResponse.ADAPTER.encodeWithTag(writer, 33, body.type)
          is Payload.RemoveDialogRequest ->
            RemoveDialogRequest.ADAPTER.encodeWithTag(writer, 34, body.id)
          is Payload.RemoveDialogResponse ->
            RemoveDialogResponse.ADAPTER.encodeWithTag(writer, 35, body.id)
          is Payload.DialogCreatedEvent ->
            DialogCreatedEvent.ADAPTER.encodeWithTag(writer, 36, body.id)
          is Payload.DialogRemovedEvent ->
            DialogRemovedEvent.ADAPTER.encodeWithTag(writer, 37, body.id)
          is Payload.MessageHistoryRequest ->
            MessageHistoryRequest.ADAPTER.encodeWithTag(writer, 38, body.id)
          is Payload.MessageHistoryResponse ->
            MessageHistoryResponse.ADAPTER.encodeWithTag(writer, 39, body.id)
          is Payload.GetProfileRequest ->
            GetProfileRequest.ADAPTER.encodeWithTag(writer, 40, body.id)
          is Payload.GetProfileResponse ->
            GetProfileResponse.ADAPTER.encodeWithTag(writer, 41, body.id)
          is Payload.UpdateProfileRequest ->
            UpdateProfileRequest.ADAPTER.encodeWithTag(writer, 42, body.id)
          is Payload.UpdateProfileResponse ->
            UpdateProfileResponse.ADAPTER.encodeWithTag(writer, 43, body.updateProfileResponse)
          is Payload.ProfilePhotoUploadLinkRequest ->
            ProfilePhotoUploadLinkRequest.ADAPTER.encodeWithTag(writer, 44, body.id)
          is Payload.ProfilePhotoUploadLinkResponse ->
            ProfilePhotoUploadLinkResponse.ADAPTER.encodeWithTag(writer, 45, body.id)
          is Payload.FaceUploadLinkRequest ->
            FaceUploadLinkRequest.ADAPTER.encodeWithTag(writer, 46, body.id)
          is Payload.FaceUploadLinkResponse ->
            FaceUploadLinkResponse.ADAPTER.encodeWithTag(writer, 47, body.id)
          is Payload.ProfileUpdatedEvent ->
            ProfileUpdatedEvent.ADAPTER.encodeWithTag(writer, 48, body.id)
          is Payload.RemoveSessionRequest ->
            RemoveSessionRequest.ADAPTER.encodeWithTag(writer, 49, body.id)
          is Payload.RemoveSessionResponse ->
            RemoveSessionResponse.ADAPTER.encodeWithTag(writer, 50, body.id)
          is Payload.SessionsRequest ->
            SessionsRequest.ADAPTER.encodeWithTag(writer, 51, body.id)
          is Payload.SessionsResponse ->
            SessionsResponse.ADAPTER.encodeWithTag(writer, 52, body.id)
          is Payload.SubscribeNotificationRequest ->
            SubscribeNotificationRequest.ADAPTER.encodeWithTag(writer, 53, body.id)
          is Payload.SubscribeNotificationResponse ->
            SubscribeNotificationResponse.ADAPTER.encodeWithTag(writer, 54, body.id)
          is Payload.UserState ->
            UserState.ADAPTER.encodeWithTag(writer, 55, body.id)
          is Payload.Error ->
            Error.ADAPTER.encodeWithTag(writer, 56, body.error)
          is Payload.Message2 ->
            Message2.ADAPTER.encodeWithTag(writer, 57, body.id)
          is Payload.Ping ->
            Ping.ADAPTER.encodeWithTag(writer, 58, body.id)
          is Payload.Pong ->
            Pong.ADAPTER.encodeWithTag(writer, 59, body.id)
          is Payload.MessageSentEvent ->
            MessageSentEvent.ADAPTER.encodeWithTag(writer, 60, body.id)
          is Payload.AddContactsRequest ->
            AddContactsRequest.ADAPTER.encodeWithTag(writer, 61, body.id)
          is Payload.AddContactsResponse ->
            AddContactsResponse.ADAPTER.encodeWithTag(writer, 62, body.id)
          is Payload.UpdateContactsRequest ->
            UpdateContactsRequest.ADAPTER.encodeWithTag(writer, 63, body.id)
          is Payload.UpdateContactsResponse ->
            UpdateContactsResponse.ADAPTER.encodeWithTag(writer, 64, body.id)
          is Payload.RemoveContactsRequest ->
            RemoveContactsRequest.ADAPTER.encodeWithTag(writer, 65, body.id)
          is Payload.RemoveContactsResponse ->
            RemoveContactsResponse.ADAPTER.encodeWithTag(writer, 66, body.id)
          is Payload.MessageResponse ->
            MessageResponse.ADAPTER.encodeWithTag(writer, 67, body.id)
          is Payload.CreateDialogRequest ->
            CreateDialogRequest.ADAPTER.encodeWithTag(writer, 68, body.id)
          is Payload.CreateDialogResponse ->
            CreateDialogResponse.ADAPTER.encodeWithTag(writer, 69, body.createDialogResponse)
          is Payload.ProfileRemovedEvent ->
            ProfileRemovedEvent.ADAPTER.encodeWithTag(writer, 70, body.id)
          is Payload.DialogAcceptedEvent ->
            DialogAcceptedEvent.ADAPTER.encodeWithTag(writer, 71, body.id)
          is Payload.MessageRecordingAudioEvent ->
            MessageRecordingAudioEvent.ADAPTER.encodeWithTag(writer, 72, body.id)
          is Payload.MessageSendingFileEvent ->
            MessageSendingFileEvent.ADAPTER.encodeWithTag(writer, 73, body.id)
          is Payload.MessageSendingPhotoEvent ->
            MessageSendingPhotoEvent.ADAPTER.encodeWithTag(writer, 74, body.id)
          is Payload.MessageSendingVideoEvent ->
            MessageSendingVideoEvent.ADAPTER.encodeWithTag(writer, 75, body.id)
          is Payload.MessageRecordingChumojiEvent ->
            MessageRecordingChumojiEvent.ADAPTER.encodeWithTag(writer, 76, body.id)
          is Payload.LastOnlineRequest ->
            LastOnlineRequest.ADAPTER.encodeWithTag(writer, 77, body.id)
          is Payload.LastOnlineResponsePayload ->
            LastOnlineResponse.ADAPTER.encodeWithTag(writer, 78, body.id)
          is Payload.EditMessageRequestPayload ->
            EditMessageRequest.ADAPTER.encodeWithTag(writer, 79, body.id)
          is Payload.EditMessageResponsePayload ->
            EditMessageResponse.ADAPTER.encodeWithTag(writer, 80, body.id)
          is Payload.MessageEditedEventPayload ->
            MessageEditedEvent.ADAPTER.encodeWithTag(writer, 81, body.id)
          is Payload.CustomSkinRequestPayload ->
            CustomSkinRequest.ADAPTER.encodeWithTag(writer, 82, body.id)
          is Payload.CustomSkinPayload ->
            CustomSkinResponse.ADAPTER.encodeWithTag(writer, 83, body.id)
          is Payload.CreateCustomSkinRequestPayload ->
            CreateCustomSkinRequest.ADAPTER.encodeWithTag(writer, 84, body.id)
          is Payload.CreateCustomSkinResponsePayload ->
            CreateCustomSkinResponse.ADAPTER.encodeWithTag(writer, 85, body.id)
          is Payload.RemoveCustomSkinRequestPayload ->
            RemoveCustomSkinRequest.ADAPTER.encodeWithTag(writer, 86, body.id)
          is Payload.RemoveCustomSkinResponsePayload ->
            RemoveCustomSkinResponse.ADAPTER.encodeWithTag(writer, 87, body.id)
          is Payload.UpdateCustomSkinRequestPayload ->
            UpdateCustomSkinRequest.ADAPTER.encodeWithTag(writer, 88, body.id)
          is Payload.UpdateCustomSkinResponsePayload ->
            UpdateCustomSkinResponse.ADAPTER.encodeWithTag(writer, 89, body.id)
          is Payload.CustomSkinCreatedEventPayload ->
            CustomSkinCreatedEvent.ADAPTER.encodeWithTag(writer, 90, body.id)
          is Payload.CustomSkinRemovedEventPayload ->
            CustomSkinRemovedEvent.ADAPTER.encodeWithTag(writer, 91, body.id)
          is Payload.CustomSkinUpdatedEventPayload ->
            CustomSkinUpdatedEvent.ADAPTER.encodeWithTag(writer, 92, body.id)
          is Payload.MuteDialogRequestPayload ->
            MuteDialogRequest.ADAPTER.encodeWithTag(writer, 93, body.id)
          is Payload.MuteDialogResponsePayload ->
            MuteDialogResponse.ADAPTER.encodeWithTag(writer, 94, body.id)
          is Payload.UnmuteDialogRequestPayload ->
            UnmuteDialogRequest.ADAPTER.encodeWithTag(writer, 95, body.id)
          is Payload.UnmuteDialogResponseCase ->
            UnmuteDialogResponse.ADAPTER.encodeWithTag(writer, 96, body.id)
          is Payload.DialogMutedEventCase ->
            DialogMutedEvent.ADAPTER.encodeWithTag(writer, 97, body.id)
          is Payload.DialogUnmutedEventCase ->
            DialogUnmutedEvent.ADAPTER.encodeWithTag(writer, 98, body.id)
          is Payload.ScrapeUrlInfoRequestCase ->
            ScrapeUrlInfoRequest.ADAPTER.encodeWithTag(writer, 99, body.id)
          is Payload.ScrapeUrlInfoResponseCase ->
            ScrapeUrlInfoResponse.ADAPTER.encodeWithTag(writer, 100, body.type)
          is Payload.StickerOrderRequestCase ->
            StickerOrderRequest.ADAPTER.encodeWithTag(writer, 101, body.id)
          is Payload.StickerOrderResponseCase ->
            StickerOrderResponse.ADAPTER.encodeWithTag(writer, 102, body.id)
          is Payload.SessionSyncRequestCase ->
            SessionSyncRequest.ADAPTER.encodeWithTag(writer, 103, body.id)
          is Payload.SessionSyncResponseCase ->
            SessionSyncResponse.ADAPTER.encodeWithTag(writer, 104, body.id)
          is Payload.CheckNicknameRequestCase ->
            CheckNicknameRequest.ADAPTER.encodeWithTag(writer, 106, body.id)
          is Payload.CheckNicknameResponseCase ->
            CheckNicknameResponse.ADAPTER.encodeWithTag(writer, 107, body.checkNicknameResponse)
          is Payload.UpdateLocationRequestCase ->
            UpdateLocationRequest.ADAPTER.encodeWithTag(writer, 108, body.id)
          is Payload.UpdateLocationResponseCase ->
            UpdateLocationResponse.ADAPTER.encodeWithTag(writer, 109, body.id)
          is Payload.NearbyRequestCase ->
            NearbyRequest.ADAPTER.encodeWithTag(writer, 110, body.id)
          is Payload.NearbyResponseCase ->
            NearbyResponse.ADAPTER.encodeWithTag(writer, 111, body.type)
          is Payload.BlacklistPayload ->
            BlacklistRequest.ADAPTER.encodeWithTag(writer, 112, body.id)
          is Payload.BlacklistResponse ->
            BlacklistResponse.ADAPTER.encodeWithTag(writer, 113, body.id)
          is Payload.BlockUserRequestCase ->
            BlockUserRequest.ADAPTER.encodeWithTag(writer, 114, body.id)
          is Payload.BlockUserResponseCase ->
            BlockUserResponse.ADAPTER.encodeWithTag(writer, 115, body.id)
          is Payload.UnblockUserRequestVariant ->
            UnblockUserRequest.ADAPTER.encodeWithTag(writer, 116, body.id)
          is Payload.UnblockUserResponseVariant ->
            UnblockUserResponse.ADAPTER.encodeWithTag(writer, 117, body.id)
          is Payload.UserBlockedEventVariant ->
            UserBlockedEvent.ADAPTER.encodeWithTag(writer, 118, body.id)
          is Payload.UserUnblockedEventVariant ->
            UserUnblockedEvent.ADAPTER.encodeWithTag(writer, 119, body.id)
          is Payload.AppleAuthenticationRequest ->
            AppleAuthenticationRequest.ADAPTER.encodeWithTag(writer, 120, body.id)
          is Payload.GoogleAuthenticationRequest ->
            GoogleAuthenticationRequest.ADAPTER.encodeWithTag(writer, 121, body.id)
          is Payload.UpdateProfileFinishRequestVariant ->
            UpdateProfileFinishRequest.ADAPTER.encodeWithTag(writer, 122, body.id)
          is Payload.UpdateProfileFinishResponseVariant ->
            UpdateProfileFinishResponse.ADAPTER.encodeWithTag(writer, 123, body.id)
          is Payload.AddDialogMemberRequestVariant ->
            AddDialogMemberRequest.ADAPTER.encodeWithTag(writer, 124, body.id)
          is Payload.AddDialogMemberResponseVariant ->
            AddDialogMemberResponse.ADAPTER.encodeWithTag(writer, 125, body.id)
          is Payload.RemoveDialogMemberRequestVariant ->
            RemoveDialogMemberRequest.ADAPTER.encodeWithTag(writer, 126, body.id)
          is Payload.RemoveDialogMemberResponseVariant ->
            RemoveDialogMemberResponse.ADAPTER.encodeWithTag(writer, 127, body.id)
          is Payload.LeaveDialogRequestVariant ->
            LeaveDialogRequest.ADAPTER.encodeWithTag(writer, 128, body.id)
          is Payload.LeaveDialogResponseVariant ->
            LeaveDialogResponse.ADAPTER.encodeWithTag(writer, 129, body.id)
          is Payload.UpdateDialogInfoRequestVariant ->
            UpdateDialogInfoRequest.ADAPTER.encodeWithTag(writer, 130, body.id)
          is Payload.UpdateDialogInfoResponseVariant ->
            UpdateDialogInfoResponse.ADAPTER.encodeWithTag(writer, 131, body.id)
          is Payload.DialogMemberJoinedEventVariant ->
            DialogMemberJoinedEvent.ADAPTER.encodeWithTag(writer, 132, body.id)
          is Payload.DialogMemberLeftPayload ->
            DialogMemberLeftEvent.ADAPTER.encodeWithTag(writer, 133, body.dialogMemberLeftEvent)
          is Payload.DialogInfoUpdatedPayload ->
            DialogInfoUpdatedEvent.ADAPTER.encodeWithTag(writer, 134, body.dialogInfoUpdatedEvent)
          is Payload.ShareDialogRequestPayload ->
            ShareDialogRequest.ADAPTER.encodeWithTag(writer, 135, body.shareDialogRequest)
          is Payload.ShareDialogResponsePayload ->
            ShareDialogResponse.ADAPTER.encodeWithTag(writer, 136, body.shareDialogResponse)
          is Payload.JoinDialogRequestPayload ->
            JoinDialogRequest.ADAPTER.encodeWithTag(writer, 137, body.joinDialogRequest)
          is Payload.JoinDialogResponsePayload ->
            JoinDialogResponse.ADAPTER.encodeWithTag(writer, 138, body.joinDialogResponse)
          is Payload.CreateWorldRequestPayload ->
            CreateWorldRequest.ADAPTER.encodeWithTag(writer, 139, body.id)
          is Payload.CreateWorldResponsePayload ->
            CreateWorldResponse.ADAPTER.encodeWithTag(writer, 140, body.createWorldResponse)
          is Payload.WorldsRequestPayload ->
            WorldsRequest.ADAPTER.encodeWithTag(writer, 141, body.worldsRequest)
          is Payload.WorldsResponsePayload ->
            WorldsResponse.ADAPTER.encodeWithTag(writer, 142, body.worldsResponse)
          is Payload.JoinWorldRequestPayload ->
            JoinWorldRequest.ADAPTER.encodeWithTag(writer, 143, body.joinWorldRequest)
          is Payload.JoinWorldResponsePayload ->
            JoinWorldResponse.ADAPTER.encodeWithTag(writer, 144, body.joinWorldResponse)
          is Payload.LeaveWorldRequestPayload ->
            LeaveWorldRequest.ADAPTER.encodeWithTag(writer, 145, body.leaveWorldRequest)
          is Payload.LeaveWorldResponsePayload ->
            LeaveWorldResponse.ADAPTER.encodeWithTag(writer, 146, body.leaveWorldResponse)
          is Payload.ShareWorldRequestPayload ->
            ShareWorldRequest.ADAPTER.encodeWithTag(writer, 147, body.shareWorldRequest)
          is Payload.ShareWorldResponsePayload ->
            ShareWorldResponse.ADAPTER.encodeWithTag(writer, 148, body.shareWorldResponse)
          is Payload.WorldMemberJoinedPayload ->
            WorldMemberJoinedEvent.ADAPTER.encodeWithTag(writer, 149, body.worldMemberJoinedEvent)
          is Payload.WorldMemberLeftPayload ->
            WorldMemberLeftEvent.ADAPTER.encodeWithTag(writer, 150, body.worldMemberLeftEvent)
          is Payload.InviteWorldUsersRequest ->
            InviteWorldUsersRequest.ADAPTER.encodeWithTag(writer, 151, body.id)
          is Payload.InviteWorldUsersResponse ->
            InviteWorldUsersResponse.ADAPTER.encodeWithTag(writer, 152, body.id)
          is Payload.WorldCreatedEvent ->
            WorldCreatedEvent.ADAPTER.encodeWithTag(writer, 153, body.id)
          is Payload.RemoveWorldRequest ->
            RemoveWorldRequest.ADAPTER.encodeWithTag(writer, 154, body.id)
          is Payload.RemoveWorldResponse ->
            RemoveWorldResponse.ADAPTER.encodeWithTag(writer, 155, body.id)
          is Payload.WorldRemovedEvent ->
            WorldRemovedEvent.ADAPTER.encodeWithTag(writer, 156, body.id)
          is Payload.EditWorldRequest ->
            EditWorldRequest.ADAPTER.encodeWithTag(writer, 157, body.id)
          is Payload.EditWorldResponse ->
            EditWorldResponse.ADAPTER.encodeWithTag(writer, 158, body.id)
          is Payload.WorldUpdatedEvent ->
            WorldUpdatedEvent.ADAPTER.encodeWithTag(writer, 159, body.id)
          is Payload.RemoveRecentWorldRequest ->
            RemoveRecentWorldRequest.ADAPTER.encodeWithTag(writer, 160, body.id)
          is Payload.RemoveRecentWorldResponse ->
            RemoveRecentWorldResponse.ADAPTER.encodeWithTag(writer, 161, body.id)
          is Payload.RecentWorldRemovedEvent ->
            RecentWorldRemovedEvent.ADAPTER.encodeWithTag(writer, 162, body.id)
          is Payload.SearchWorldsRequest ->
            SearchWorldsRequest.ADAPTER.encodeWithTag(writer, 163, body.id)
          is Payload.SearchWorldsResponse ->
            SearchWorldsResponse.ADAPTER.encodeWithTag(writer, 164, body.id)
          is Payload.WorldRequest ->
            WorldRequest.ADAPTER.encodeWithTag(writer, 165, body.id)
          is Payload.WorldResponse ->
            WorldResponse.ADAPTER.encodeWithTag(writer, 166, body.id)
          is Payload.WorldCreatorsRequest ->
            WorldCreatorsRequest.ADAPTER.encodeWithTag(writer, 167, body.id)
          is Payload.WorldCreatorsResponse ->
            WorldCreatorsResponse.ADAPTER.encodeWithTag(writer, 168, body.id)
          is Payload.SearchDialogsRequest ->
            SearchDialogsRequest.ADAPTER.encodeWithTag(writer, 169, body.id)
          is Payload.SearchDialogsResponsePayload ->
            SearchDialogsResponse.ADAPTER.encodeWithTag(writer, 170, body.id)
          is Payload.UserWorldsRequestPayload ->
            UserWorldsRequest.ADAPTER.encodeWithTag(writer, 171, body.id)
          is Payload.UserWorldsResponsePayload ->
            UserWorldsResponse.ADAPTER.encodeWithTag(writer, 172, body.id)
          is Payload.UploadWorldThumbnailRequestPayload ->
            UploadWorldThumbnailRequest.ADAPTER.encodeWithTag(writer, 173, body.id)
          is Payload.UploadWorldThumbnailResponsePayload ->
            UploadWorldThumbnailResponse.ADAPTER.encodeWithTag(writer, 174, body.id)
          is Payload.WorldVisitorsRequestPayload ->
            WorldVisitorsRequest.ADAPTER.encodeWithTag(writer, 175, body.id)
          is Payload.WorldVisitorsResponsePayload ->
            WorldVisitorsResponse.ADAPTER.encodeWithTag(writer, 176, body.id)
          is Payload.MyFeaturedWorldRequestPayload ->
            MyFeaturedWorldRequest.ADAPTER.encodeWithTag(writer, 177, body.id)
          is Payload.MyFeaturedWorldResponsePayload ->
            MyFeaturedWorldResponse.ADAPTER.encodeWithTag(writer, 178, body.id)
          is Payload.AcceptDialogRequestPayload ->
            AcceptDialogRequest.ADAPTER.encodeWithTag(writer, 179, body.id)
          is Payload.AcceptDialogResponsePayload ->
            AcceptDialogResponse.ADAPTER.encodeWithTag(writer, 180, body.id)
          is Payload.GetDialogByRecipientRequest ->
            GetDialogByRecipientRequest.ADAPTER.encodeWithTag(writer, 181, body.id)
          is Payload.GetDialogByRecipientResponsePayload ->
            GetDialogByRecipientResponse.ADAPTER.encodeWithTag(writer, 182, body.type)
          is Payload.UpdateWorldNotificationSettingsRequestPayload ->
            UpdateWorldNotificationSettingsRequest.ADAPTER.encodeWithTag(writer, 183, body.id)
          is Payload.UpdateWorldNotificationSettingsResponsePayload ->
            UpdateWorldNotificationSettingsResponse.ADAPTER.encodeWithTag(writer, 184, body.id)
          is Payload.MiAuthenticationRequest ->
            MiAuthenticationRequest.ADAPTER.encodeWithTag(writer, 185, body.id)
          is Payload.CreateEvvoVanTemplateRequestPayload ->
            CreateEvvoVanTemplateRequest.ADAPTER.encodeWithTag(writer, 186, body.id)
          is Payload.CreateEvvoVanTemplateResponsePayload ->
            CreateEvvoVanTemplateResponse.ADAPTER.encodeWithTag(writer, 187, body.type)
          is Payload.RemoveEvvoVanTemplateRequestPayload ->
            RemoveEvvoVanTemplateRequest.ADAPTER.encodeWithTag(writer, 188, body.id)
          is Payload.RemoveEvvoVanTemplateResponsePayload ->
            RemoveEvvoVanTemplateResponse.ADAPTER.encodeWithTag(writer, 189, body.id)
          is Payload.EvvoVanTemplatesRequestPayload ->
            EvvoVanTemplatesRequest.ADAPTER.encodeWithTag(writer, 190, body.id)
          is Payload.EvvoVanTemplatesResponsePayload ->
            EvvoVanTemplatesResponse.ADAPTER.encodeWithTag(writer, 191, body.id)
          is Payload.EvvoVanTemplateCreatedEventPayload ->
            EvvoVanTemplateCreatedEvent.ADAPTER.encodeWithTag(writer, 192, body.id)
          is Payload.EvvoVanTemplateRemovedEventPayload ->
            EvvoVanTemplateRemovedEvent.ADAPTER.encodeWithTag(writer, 193, body.id)
          is Payload.SearchEvvoVanTemplatesRequestPayload ->
            SearchEvvoVanTemplatesRequest.ADAPTER.encodeWithTag(writer, 194, body.id)
          is Payload.SearchEvvoVanTemplatesResponsePayload ->
            SearchEvvoVanTemplatesResponse.ADAPTER.encodeWithTag(writer, 195, body.id)
          is Payload.PromoAdRequestPayload ->
            PromoAdRequest.ADAPTER.encodeWithTag(writer, 196, body.id)
          is Payload.PromoAdResponsePayload ->
            PromoAdResponse.ADAPTER.encodeWithTag(writer, 197, body.id)
          is Payload.GetUnreadMessageCountRequestPayload ->
            GetUnreadMessageCountRequest.ADAPTER.encodeWithTag(writer, 198, body.id)
          is Payload.GetUnreadMessageCountResponsePayload ->
            GetUnreadMessageCountResponse.ADAPTER.encodeWithTag(writer, 199, body.id)
          is Payload.SessionUnauthenticatedEventPayload ->
            SessionUnauthenticatedEvent.ADAPTER.encodeWithTag(writer, 200, body.id)
          // With no payload, nothing is written, so decode finds no payload tag and leaves body
          // null.
          null -> {}
        }
        // Unknown fields go last, byte for byte, so a tag such as 201 from a newer peer is passed
        // on when this envelope is re-encoded. Redact is the one path in this adapter that drops
        // them.
        writer.writeBytes(value.unknownFields)
      }

      // Reads fields until the end of the message, keeping the last value seen for each field and
      // the raw bytes of unknown tags. Missing fields keep the defaults set below, which match the
      // constructor defaults, so an empty input yields an Envelope with type AuthenticationRequest
      // and a null body. If a nested adapter throws on malformed bytes, nothing here catches it
      // and no Envelope is returned.
      override fun decode(reader: ProtoReader): Envelope {
        var requestId: String = ""
        // Value 0, so an envelope with no tag 2 decodes as AuthenticationRequest whatever its
        // payload is. Type and body are set separately, and nothing here checks that they agree.
        var type: MessageType = MessageType.AuthenticationRequest
        var enabled: Boolean = false
        // A later payload tag overwrites an earlier one. With tag 57 followed by tag 3, body ends
        // as Payload.AuthenticationRequest, and the Message2 value is dropped rather than kept
        // among the unknown fields.
        var body: Payload? = null
        // forEachTag hands back the raw bytes of every field answered with UNKNOWN_TAG. They
        // become unknownFields on the result.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // A repeated tag 1 keeps only the last string read.
            1 -> requestId = ProtoAdapter.STRING.decode(reader)
            // A type value with no matching constant decodes as MessageType.UNRECOGNIZED.
            2 -> type = MessageType.ADAPTER.decode(reader)
            // Each payload line decodes the nested bytes with the wrapped type's adapter, then
            // wraps the result in the case for that tag. The tag here must equal the one used in
            // encode and encodedSize, or values will not survive a round trip.
            3 -> body = Payload.AuthenticationRequest(AuthenticationRequest.ADAPTER.decode(reader))
            4 -> body = Payload.AuthenticationResponse(AuthenticationResponse.ADAPTER.decode(reader))
            5 -> body = Payload.DeleteAccountRequest(DeleteAccountRequest.ADAPTER.decode(reader))
            6 -> body = Payload.DeleteAccountResponse(DeleteAccountResponse.ADAPTER.decode(reader))
            7 -> body = Payload.RegistrationRequest(RegistrationRequest.ADAPTER.decode(reader))
            // Tag 8 yields RegistrationResponseBody. The case is chosen by tag alone, so a body
            // decoded here says nothing about type, which may hold any value.
            8 -> body = Payload.RegistrationResponseBody(RegistrationResponse.ADAPTER.decode(reader))
            9 -> body = Payload.RegistrationConfirmRequest(RegistrationConfirmRequest.ADAPTER.decode(reader))
            10 -> body = Payload.RegistrationConfirmResponseBody(RegistrationConfirmResponse.ADAPTER.decode(reader))
            11 -> body = Payload.AddContactRequest(AddContactRequest.ADAPTER.decode(reader))
            12 -> body = Payload.AddContactResponse(AddContactResponse.ADAPTER.decode(reader))
            // Tag 13 gives ContactsRequestBody. Tags 3 to 15 arrive with one-byte keys and the
            // rest with two, and forEachTag reads both the same way.
            13 -> body = Payload.ContactsRequestBody(ContactsRequest.ADAPTER.decode(reader))
            14 -> body = Payload.ContactsResponseBody(ContactsResponse.ADAPTER.decode(reader))
            15 -> body = Payload.RemoveContactRequestBody(RemoveContactRequest.ADAPTER.decode(reader))
            16 -> body = Payload.RemoveContactResponseBody(RemoveContactResponse.ADAPTER.decode(reader))
            17 -> body = Payload.SearchProfilesRequestBody(SearchProfilesRequest.ADAPTER.decode(reader))
            18 -> body = Payload.SearchProfilesResponseBody(SearchProfilesResponse.ADAPTER.decode(reader))
            19 -> body = Payload.UpdateContactRequestBody(UpdateContactRequest.ADAPTER.decode(reader))
            20 -> body = Payload.UpdateContactResponseBody(UpdateContactResponse.ADAPTER.decode(reader))
            21 -> body = Payload.ContactsAddedEventBody(ContactsAddedEvent.ADAPTER.decode(reader))
            22 -> body = Payload.ContactsRemovedEvent(ContactsRemovedEvent.ADAPTER.decode(reader))
            23 -> body = Payload.ContactsUpdatedEvent(ContactsUpdatedEvent.ADAPTER.decode(reader))
            24 -> body = Payload.RemoveMessageRequestBody(RemoveMessageRequest.ADAPTER.decode(reader))
            25 -> body = Payload.RemoveMessageResponse(RemoveMessageResponse.ADAPTER.decode(reader))
            26 -> body = Payload.MessageAttachmentUploadLinkRequest(UploadLinkRequest.ADAPTER.decode(reader))
            27 -> body = Payload.MessageAttachmentUploadLinkResponse(UploadLinkResponse.ADAPTER.decode(reader))
            28 -> body = Payload.MessageDeliveredEvent(MessageDeliveredEvent.ADAPTER.decode(reader))
            29 -> body = Payload.MessageDisplayedEvent(MessageDisplayedEvent.ADAPTER.decode(reader))
            30 -> body = Payload.MessageRemovedEvent(MessageRemovedEvent.ADAPTER.decode(reader))
            31 -> body = Payload.MessageTypingEvent(MessageTypingEvent.ADAPTER.decode(reader))
            32 -> body = Payload.DialogsRequest(DialogsRequest.ADAPTER.decode(reader))
            // Tag 33 puts the decoded DialogsResponse into the case's type property, which holds a
            // message, not a MessageType.
            33 -> body = Payload.DialogsResponse(DialogsResponse.ADAPTER.decode(reader))
            34 -> body = Payload.RemoveDialogRequest(RemoveDialogRequest.ADAPTER.decode(reader))
            35 -> body = Payload.RemoveDialogResponse(RemoveDialogResponse.ADAPTER.decode(reader))
            36 -> body = Payload.DialogCreatedEvent(DialogCreatedEvent.ADAPTER.decode(reader))
            37 -> body = Payload.DialogRemovedEvent(DialogRemovedEvent.ADAPTER.decode(reader))
            38 -> body = Payload.MessageHistoryRequest(MessageHistoryRequest.ADAPTER.decode(reader))
            39 -> body = Payload.MessageHistoryResponse(MessageHistoryResponse.ADAPTER.decode(reader))
            40 -> body = Payload.GetProfileRequest(GetProfileRequest.ADAPTER.decode(reader))
            41 -> body = Payload.GetProfileResponse(GetProfileResponse.ADAPTER.decode(reader))
            42 -> body = Payload.UpdateProfileRequest(UpdateProfileRequest.ADAPTER.decode(reader))
            43 -> body = Payload.UpdateProfileResponse(UpdateProfileResponse.ADAPTER.decode(reader))
            44 -> body = Payload.ProfilePhotoUploadLinkRequest(ProfilePhotoUploadLinkRequest.ADAPTER.decode(reader))
            45 -> body = Payload.ProfilePhotoUploadLinkResponse(ProfilePhotoUploadLinkResponse.ADAPTER.decode(reader))
            46 -> body = Payload.FaceUploadLinkRequest(FaceUploadLinkRequest.ADAPTER.decode(reader))
            47 -> body = Payload.FaceUploadLinkResponse(FaceUploadLinkResponse.ADAPTER.decode(reader))
            48 -> body = Payload.ProfileUpdatedEvent(ProfileUpdatedEvent.ADAPTER.decode(reader))
            49 -> body = Payload.RemoveSessionRequest(RemoveSessionRequest.ADAPTER.decode(reader))
            50 -> body = Payload.RemoveSessionResponse(RemoveSessionResponse.ADAPTER.decode(reader))
            51 -> body = Payload.SessionsRequest(SessionsRequest.ADAPTER.decode(reader))
            52 -> body = Payload.SessionsResponse(SessionsResponse.ADAPTER.decode(reader))
            53 -> body = Payload.SubscribeNotificationRequest(SubscribeNotificationRequest.ADAPTER.decode(reader))
            54 -> body = Payload.SubscribeNotificationResponse(SubscribeNotificationResponse.ADAPTER.decode(reader))
            // Tag 55 wraps an app.presence.UserState. The enum constant of the same name is value
            // 52 and is set, if at all, by tag 2.
            55 -> body = Payload.UserState(UserState.ADAPTER.decode(reader))
            // Tag 56 builds Payload.Error around an app.protocol.Error. As with each case, the
            // wrapped adapter reads only the length-prefixed bytes of this field.
            56 -> body = Payload.Error(Error.ADAPTER.decode(reader))
            // Message2 on the right is the import alias for app.message.Message; the case on the
            // left is named with its Payload prefix.
            57 -> body = Payload.Message2(Message2.ADAPTER.decode(reader))
            58 -> body = Payload.Ping(Ping.ADAPTER.decode(reader))
            // Tag 59 gives Payload.Pong; if tag 58 came earlier in the same input, that Ping is
            // replaced.
            59 -> body = Payload.Pong(Pong.ADAPTER.decode(reader))
            60 -> body = Payload.MessageSentEvent(MessageSentEvent.ADAPTER.decode(reader))
            61 -> body = Payload.AddContactsRequest(AddContactsRequest.ADAPTER.decode(reader))
            62 -> body = Payload.AddContactsResponse(AddContactsResponse.ADAPTER.decode(reader))
            63 -> body = Payload.UpdateContactsRequest(UpdateContactsRequest.ADAPTER.decode(reader))
            64 -> body = Payload.UpdateContactsResponse(UpdateContactsResponse.ADAPTER.decode(reader))
            65 -> body = Payload.RemoveContactsRequest(RemoveContactsRequest.ADAPTER.decode(reader))
            66 -> body = Payload.RemoveContactsResponse(RemoveContactsResponse.ADAPTER.decode(reader))
            67 -> body = Payload.MessageResponse(MessageResponse.ADAPTER.decode(reader))
            68 -> body = Payload.CreateDialogRequest(CreateDialogRequest.ADAPTER.decode(reader))
            69 -> body = Payload.CreateDialogResponse(CreateDialogResponse.ADAPTER.decode(reader))
            70 -> body = Payload.ProfileRemovedEvent(ProfileRemovedEvent.ADAPTER.decode(reader))
            71 -> body = Payload.DialogAcceptedEvent(DialogAcceptedEvent.ADAPTER.decode(reader))
            72 -> body = Payload.MessageRecordingAudioEvent(MessageRecordingAudioEvent.ADAPTER.decode(reader))
            73 -> body = Payload.MessageSendingFileEvent(MessageSendingFileEvent.ADAPTER.decode(reader))
            74 -> body = Payload.MessageSendingPhotoEvent(MessageSendingPhotoEvent.ADAPTER.decode(reader))
            75 -> body = Payload.MessageSendingVideoEvent(MessageSendingVideoEvent.ADAPTER.decode(reader))
            76 -> body = Payload.MessageRecordingChumojiEvent(MessageRecordingChumojiEvent.ADAPTER.decode(reader))
            // Tag 77 decodes with the adapter of app.protocol.profile.LastOnlineRequest, imported
            // from a subpackage of this one.
            77 -> body = Payload.LastOnlineRequest(LastOnlineRequest.ADAPTER.decode(reader))
            78 -> body = Payload.LastOnlineResponsePayload(LastOnlineResponse.ADAPTER.decode(reader))
            79 -> body = Payload.EditMessageRequestPayload(EditMessageRequest.ADAPTER.decode(reader))
            80 -> body = Payload.EditMessageResponsePayload(EditMessageResponse.ADAPTER.decode(reader))
            81 -> body = Payload.MessageEditedEventPayload(MessageEditedEvent.ADAPTER.decode(reader))
            82 -> body = Payload.CustomSkinRequestPayload(CustomSkinRequest.ADAPTER.decode(reader))
            // Tag 83 becomes CustomSkinPayload around a CustomSkinResponse; the names differ, and
            // the tag is what links them across the four adapter methods.
            83 -> body = Payload.CustomSkinPayload(CustomSkinResponse.ADAPTER.decode(reader))
            84 -> body = Payload.CreateCustomSkinRequestPayload(CreateCustomSkinRequest.ADAPTER.decode(reader))
            85 -> body = Payload.CreateCustomSkinResponsePayload(CreateCustomSkinResponse.ADAPTER.decode(reader))
            86 -> body = Payload.RemoveCustomSkinRequestPayload(RemoveCustomSkinRequest.ADAPTER.decode(reader))
            87 -> body = Payload.RemoveCustomSkinResponsePayload(RemoveCustomSkinResponse.ADAPTER.decode(reader))
            88 -> body = Payload.UpdateCustomSkinRequestPayload(UpdateCustomSkinRequest.ADAPTER.decode(reader))
            89 -> body = Payload.UpdateCustomSkinResponsePayload(UpdateCustomSkinResponse.ADAPTER.decode(reader))
            90 -> body = Payload.CustomSkinCreatedEventPayload(CustomSkinCreatedEvent.ADAPTER.decode(reader))
            91 -> body = Payload.CustomSkinRemovedEventPayload(CustomSkinRemovedEvent.ADAPTER.decode(reader))
            92 -> body = Payload.CustomSkinUpdatedEventPayload(CustomSkinUpdatedEvent.ADAPTER.decode(reader))
            93 -> body = Payload.MuteDialogRequestPayload(MuteDialogRequest.ADAPTER.decode(reader))
            94 -> body = Payload.MuteDialogResponsePayload(MuteDialogResponse.ADAPTER.decode(reader))
            95 -> body = Payload.UnmuteDialogRequestPayload(UnmuteDialogRequest.ADAPTER.decode(reader))
            96 -> body = Payload.UnmuteDialogResponseCase(UnmuteDialogResponse.ADAPTER.decode(reader))
            97 -> body = Payload.DialogMutedEventCase(DialogMutedEvent.ADAPTER.decode(reader))
            98 -> body = Payload.DialogUnmutedEventCase(DialogUnmutedEvent.ADAPTER.decode(reader))
            99 -> body = Payload.ScrapeUrlInfoRequestCase(ScrapeUrlInfoRequest.ADAPTER.decode(reader))
            100 -> body = Payload.ScrapeUrlInfoResponseCase(ScrapeUrlInfoResponse.ADAPTER.decode(reader))
            101 -> body = Payload.StickerOrderRequestCase(StickerOrderRequest.ADAPTER.decode(reader))
            102 -> body = Payload.StickerOrderResponseCase(StickerOrderResponse.ADAPTER.decode(reader))
            103 -> body = Payload.SessionSyncRequestCase(SessionSyncRequest.ADAPTER.decode(reader))
            104 -> body = Payload.SessionSyncResponseCase(SessionSyncResponse.ADAPTER.decode(reader))
            // Tag 105 is not a payload: it sets enabled and leaves body alone, so it can arrive
            // before or after the payload without changing which case is kept.
            105 -> enabled = ProtoAdapter.BOOL.decode(reader)
            // Tag 106 resumes the payload cases after the enabled field; tag 104 was the last one
            // below it.
            106 -> body = Payload.CheckNicknameRequestCase(CheckNicknameRequest.ADAPTER.decode(reader))
            107 -> body = Payload.CheckNicknameResponseCase(CheckNicknameResponse.ADAPTER.decode(reader))
            108 -> body = Payload.UpdateLocationRequestCase(UpdateLocationRequest.ADAPTER.decode(reader))
            109 -> body = Payload.UpdateLocationResponseCase(UpdateLocationResponse.ADAPTER.decode(reader))
            110 -> body = Payload.NearbyRequestCase(NearbyRequest.ADAPTER.decode(reader))
            111 -> body = Payload.NearbyResponseCase(NearbyResponse.ADAPTER.decode(reader))
            // Tag 112 fills BlacklistPayload with an app.profile.BlacklistRequest.
            112 -> body = Payload.BlacklistPayload(BlacklistRequest.ADAPTER.decode(reader))
            113 -> body = Payload.BlacklistResponse(BlacklistResponse.ADAPTER.decode(reader))
            114 -> body = Payload.BlockUserRequestCase(BlockUserRequest.ADAPTER.decode(reader))
            115 -> body = Payload.BlockUserResponseCase(BlockUserResponse.ADAPTER.decode(reader))
            116 -> body = Payload.UnblockUserRequestVariant(UnblockUserRequest.ADAPTER.decode(reader))
            117 -> body = Payload.UnblockUserResponseVariant(UnblockUserResponse.ADAPTER.decode(reader))
            118 -> body = Payload.UserBlockedEventVariant(UserBlockedEvent.ADAPTER.decode(reader))
            119 -> body = Payload.UserUnblockedEventVariant(UserUnblockedEvent.ADAPTER.decode(reader))
            // Tag 120 wraps an app.auth.AppleAuthenticationRequest. Like every payload line, it
            // replaces any payload read before it.
            120 -> body = Payload.AppleAuthenticationRequest(AppleAuthenticationRequest.ADAPTER.decode(reader))
            121 -> body = Payload.GoogleAuthenticationRequest(GoogleAuthenticationRequest.ADAPTER.decode(reader))
            122 -> body = Payload.UpdateProfileFinishRequestVariant(UpdateProfileFinishRequest.ADAPTER.decode(reader))
            123 -> body = Payload.UpdateProfileFinishResponseVariant(UpdateProfileFinishResponse.ADAPTER.decode(reader))
            124 -> body = Payload.AddDialogMemberRequestVariant(AddDialogMemberRequest.ADAPTER.decode(reader))
            125 -> body = Payload.AddDialogMemberResponseVariant(AddDialogMemberResponse.ADAPTER.decode(reader))
            126 -> body = Payload.RemoveDialogMemberRequestVariant(RemoveDialogMemberRequest.ADAPTER.decode(reader))
            127 -> body = Payload.RemoveDialogMemberResponseVariant(RemoveDialogMemberResponse.ADAPTER.decode(reader))
            128 -> body = Payload.LeaveDialogRequestVariant(LeaveDialogRequest.ADAPTER.decode(reader))
            129 -> body = Payload.LeaveDialogResponseVariant(LeaveDialogResponse.ADAPTER.decode(reader))
            130 -> body = Payload.UpdateDialogInfoRequestVariant(UpdateDialogInfoRequest.ADAPTER.decode(reader))
            131 -> body = Payload.UpdateDialogInfoResponseVariant(UpdateDialogInfoResponse.ADAPTER.decode(reader))
            132 -> body = Payload.DialogMemberJoinedEventVariant(DialogMemberJoinedEvent.ADAPTER.decode(reader))
            // Tag 133 wraps the event in DialogMemberLeftPayload, where it is read back through
            // dialogMemberLeftEvent.
            133 -> body = Payload.DialogMemberLeftPayload(DialogMemberLeftEvent.ADAPTER.decode(reader))
            134 -> body = Payload.DialogInfoUpdatedPayload(DialogInfoUpdatedEvent.ADAPTER.decode(reader))
            135 -> body = Payload.ShareDialogRequestPayload(ShareDialogRequest.ADAPTER.decode(reader))
            136 -> body = Payload.ShareDialogResponsePayload(ShareDialogResponse.ADAPTER.decode(reader))
            137 -> body = Payload.JoinDialogRequestPayload(JoinDialogRequest.ADAPTER.decode(reader))
            138 -> body = Payload.JoinDialogResponsePayload(JoinDialogResponse.ADAPTER.decode(reader))
            139 -> body = Payload.CreateWorldRequestPayload(CreateWorldRequest.ADAPTER.decode(reader))
            140 -> body = Payload.CreateWorldResponsePayload(CreateWorldResponse.ADAPTER.decode(reader))
            141 -> body = Payload.WorldsRequestPayload(WorldsRequest.ADAPTER.decode(reader))
            142 -> body = Payload.WorldsResponsePayload(WorldsResponse.ADAPTER.decode(reader))
            143 -> body = Payload.JoinWorldRequestPayload(JoinWorldRequest.ADAPTER.decode(reader))
            144 -> body = Payload.JoinWorldResponsePayload(JoinWorldResponse.ADAPTER.decode(reader))
            145 -> body = Payload.LeaveWorldRequestPayload(LeaveWorldRequest.ADAPTER.decode(reader))
            146 -> body = Payload.LeaveWorldResponsePayload(LeaveWorldResponse.ADAPTER.decode(reader))
            147 -> body = Payload.ShareWorldRequestPayload(ShareWorldRequest.ADAPTER.decode(reader))
            148 -> body = Payload.ShareWorldResponsePayload(ShareWorldResponse.ADAPTER.decode(reader))
            149 -> body = Payload.WorldMemberJoinedPayload(WorldMemberJoinedEvent.ADAPTER.decode(reader))
            150 -> body = Payload.WorldMemberLeftPayload(WorldMemberLeftEvent.ADAPTER.decode(reader))
            151 -> body = Payload.InviteWorldUsersRequest(InviteWorldUsersRequest.ADAPTER.decode(reader))
            152 -> body = Payload.InviteWorldUsersResponse(InviteWorldUsersResponse.ADAPTER.decode(reader))
            153 -> body = Payload.WorldCreatedEvent(WorldCreatedEvent.ADAPTER.decode(reader))
            154 -> body = Payload.RemoveWorldRequest(RemoveWorldRequest.ADAPTER.decode(reader))
            155 -> body = Payload.RemoveWorldResponse(RemoveWorldResponse.ADAPTER.decode(reader))
            156 -> body = Payload.WorldRemovedEvent(WorldRemovedEvent.ADAPTER.decode(reader))
            157 -> body = Payload.EditWorldRequest(EditWorldRequest.ADAPTER.decode(reader))
            158 -> body = Payload.EditWorldResponse(EditWorldResponse.ADAPTER.decode(reader))
            159 -> body = Payload.WorldUpdatedEvent(WorldUpdatedEvent.ADAPTER.decode(reader))
            160 -> body = Payload.RemoveRecentWorldRequest(RemoveRecentWorldRequest.ADAPTER.decode(reader))
            161 -> body = Payload.RemoveRecentWorldResponse(RemoveRecentWorldResponse.ADAPTER.decode(reader))
            162 -> body = Payload.RecentWorldRemovedEvent(RecentWorldRemovedEvent.ADAPTER.decode(reader))
            163 -> body = Payload.SearchWorldsRequest(SearchWorldsRequest.ADAPTER.decode(reader))
            164 -> body = Payload.SearchWorldsResponse(SearchWorldsResponse.ADAPTER.decode(reader))
            165 -> body = Payload.WorldRequest(WorldRequest.ADAPTER.decode(reader))
            166 -> body = Payload.WorldResponse(WorldResponse.ADAPTER.decode(reader))
            167 -> body = Payload.WorldCreatorsRequest(WorldCreatorsRequest.ADAPTER.decode(reader))
            168 -> body = Payload.WorldCreatorsResponse(WorldCreatorsResponse.ADAPTER.decode(reader))
            169 -> body = Payload.SearchDialogsRequest(SearchDialogsRequest.ADAPTER.decode(reader))
            // Tag 170 is the first Payload-suffixed name after the run of plain world cases.
            170 -> body = Payload.SearchDialogsResponsePayload(SearchDialogsResponse.ADAPTER.decode(reader))
            171 -> body = Payload.UserWorldsRequestPayload(UserWorldsRequest.ADAPTER.decode(reader))
            172 -> body = Payload.UserWorldsResponsePayload(UserWorldsResponse.ADAPTER.decode(reader))
            173 -> body = Payload.UploadWorldThumbnailRequestPayload(UploadWorldThumbnailRequest.ADAPTER.decode(reader))
            174 -> body = Payload.UploadWorldThumbnailResponsePayload(UploadWorldThumbnailResponse.ADAPTER.decode(reader))
            175 -> body = Payload.WorldVisitorsRequestPayload(WorldVisitorsRequest.ADAPTER.decode(reader))
            176 -> body = Payload.WorldVisitorsResponsePayload(WorldVisitorsResponse.ADAPTER.decode(reader))
            177 -> body = Payload.MyFeaturedWorldRequestPayload(MyFeaturedWorldRequest.ADAPTER.decode(reader))
            178 -> body = Payload.MyFeaturedWorldResponsePayload(MyFeaturedWorldResponse.ADAPTER.decode(reader))
            179 -> body = Payload.AcceptDialogRequestPayload(AcceptDialogRequest.ADAPTER.decode(reader))
            180 -> body = Payload.AcceptDialogResponsePayload(AcceptDialogResponse.ADAPTER.decode(reader))
            181 -> body = Payload.GetDialogByRecipientRequest(GetDialogByRecipientRequest.ADAPTER.decode(reader))
            // Tag 182 stores the GetDialogByRecipientResponse in the case's type property.
            182 -> body = Payload.GetDialogByRecipientResponsePayload(GetDialogByRecipientResponse.ADAPTER.decode(reader))
            183 -> body = Payload.UpdateWorldNotificationSettingsRequestPayload(UpdateWorldNotificationSettingsRequest.ADAPTER.decode(reader))
            184 -> body = Payload.UpdateWorldNotificationSettingsResponsePayload(UpdateWorldNotificationSettingsResponse.ADAPTER.decode(reader))
            // Tag 185 wraps an app.auth.MiAuthenticationRequest; its MessageType value is 181.
            185 -> body = Payload.MiAuthenticationRequest(MiAuthenticationRequest.ADAPTER.decode(reader))
            186 -> body = Payload.CreateEvvoVanTemplateRequestPayload(CreateEvvoVanTemplateRequest.ADAPTER.decode(reader))
            187 -> body = Payload.CreateEvvoVanTemplateResponsePayload(CreateEvvoVanTemplateResponse.ADAPTER.decode(reader))
            188 -> body = Payload.RemoveEvvoVanTemplateRequestPayload(RemoveEvvoVanTemplateRequest.ADAPTER.decode(reader))
            189 -> body = Payload.RemoveEvvoVanTemplateResponsePayload(RemoveEvvoVanTemplateResponse.ADAPTER.decode(reader))
            190 -> body = Payload.EvvoVanTemplatesRequestPayload(EvvoVanTemplatesRequest.ADAPTER.decode(reader))
            191 -> body = Payload.EvvoVanTemplatesResponsePayload(EvvoVanTemplatesResponse.ADAPTER.decode(reader))
            // Tag 192 reads with the adapter of template.events.EvvoVanTemplateCreatedEvent.
            192 -> body = Payload.EvvoVanTemplateCreatedEventPayload(EvvoVanTemplateCreatedEvent.ADAPTER.decode(reader))
            193 -> body = Payload.EvvoVanTemplateRemovedEventPayload(EvvoVanTemplateRemovedEvent.ADAPTER.decode(reader))
            194 -> body = Payload.SearchEvvoVanTemplatesRequestPayload(SearchEvvoVanTemplatesRequest.ADAPTER.decode(reader))
            195 -> body = Payload.SearchEvvoVanTemplatesResponsePayload(SearchEvvoVanTemplatesResponse.ADAPTER.decode(reader))
            196 -> body = Payload.PromoAdRequestPayload(PromoAdRequest.ADAPTER.decode(reader))
            197 -> body = Payload.PromoAdResponsePayload(PromoAdResponse.ADAPTER.decode(reader))
            198 -> body = Payload.GetUnreadMessageCountRequestPayload(GetUnreadMessageCountRequest.ADAPTER.decode(reader))
            199 -> body = Payload.GetUnreadMessageCountResponsePayload(GetUnreadMessageCountResponse.ADAPTER.decode(reader))
            // Tag 200 is the last listed tag. Any tag not listed, such as 201, goes to else and
            // returns UNKNOWN_TAG, which tells forEachTag to keep that field's bytes for
            // unknownFields.
            200 -> body = Payload.SessionUnauthenticatedEventPayload(SessionUnauthenticatedEvent.ADAPTER.decode(reader))
            else -> TagHandler.UNKNOWN_TAG
          }
        }
        // Builds the result from the values read and the collected unknown bytes.
        return Envelope(
          requestId = requestId,
          type = type,
          enabled = enabled,
          body = body,
          unknownFields = unknownFields
        )
      }

      // Keeps requestId, type and enabled as they are, runs the payload through its own adapter's
      // redact and clears unknownFields. The copy keeps the same case, with the wrapped message
      // redacted by rules this class does not define. For example, a body of Payload.Ping stays
      // Payload.Ping, holding Ping.ADAPTER.redact of the old value.
      override fun redact(value: Envelope): Envelope = value.copy(
        body = when (val body = value.body) {
          is Payload.AuthenticationRequest ->
            Payload.AuthenticationRequest(AuthenticationRequest.ADAPTER.redact(body.id))
          is Payload.AuthenticationResponse ->
            Payload.AuthenticationResponse(AuthenticationResponse.ADAPTER.redact(body.authenticationResponse))
          is Payload.DeleteAccountRequest ->
            Payload.DeleteAccountRequest(DeleteAccountRequest.ADAPTER.redact(body.id))
          is Payload.DeleteAccountResponse ->
            Payload.DeleteAccountResponse(DeleteAccountResponse.ADAPTER.redact(body.id))
          is Payload.RegistrationRequest ->
            Payload.RegistrationRequest(RegistrationRequest.ADAPTER.redact(body.id))
          is Payload.RegistrationResponseBody ->
            Payload.RegistrationResponseBody(RegistrationResponse.ADAPTER.redact(body.registrationResponse))
          is Payload.RegistrationConfirmRequest ->
            Payload.RegistrationConfirmRequest(RegistrationConfirmRequest.ADAPTER.redact(body.id))
          is Payload.RegistrationConfirmResponseBody ->
            Payload.RegistrationConfirmResponseBody(RegistrationConfirmResponse.ADAPTER.redact(body.registrationConfirmResponse))
          is Payload.AddContactRequest ->
            Payload.AddContactRequest(AddContactRequest.ADAPTER.redact(body.id))
          is Payload.AddContactResponse ->
            Payload.AddContactResponse(AddContactResponse.ADAPTER.redact(body.id))
          is Payload.ContactsRequestBody ->
            Payload.ContactsRequestBody(ContactsRequest.ADAPTER.redact(body.id))
          is Payload.ContactsResponseBody ->
            Payload.ContactsResponseBody(ContactsResponse.ADAPTER.redact(body.id))
          is Payload.RemoveContactRequestBody ->
            Payload.RemoveContactRequestBody(RemoveContactRequest.ADAPTER.redact(body.id))
          is Payload.RemoveContactResponseBody ->
            Payload.RemoveContactResponseBody(RemoveContactResponse.ADAPTER.redact(body.id))
          is Payload.SearchProfilesRequestBody ->
            Payload.SearchProfilesRequestBody(SearchProfilesRequest.ADAPTER.redact(body.id))
          is Payload.SearchProfilesResponseBody ->
            Payload.SearchProfilesResponseBody(SearchProfilesResponse.ADAPTER.redact(body.type))
          is Payload.UpdateContactRequestBody ->
            Payload.UpdateContactRequestBody(UpdateContactRequest.ADAPTER.redact(body.id))
          is Payload.UpdateContactResponseBody ->
            Payload.UpdateContactResponseBody(UpdateContactResponse.ADAPTER.redact(body.id))
          is Payload.ContactsAddedEventBody ->
            Payload.ContactsAddedEventBody(ContactsAddedEvent.ADAPTER.redact(body.id))
          is Payload.ContactsRemovedEvent ->
            Payload.ContactsRemovedEvent(ContactsRemovedEvent.ADAPTER.redact(body.id))
          is Payload.ContactsUpdatedEvent ->
            Payload.ContactsUpdatedEvent(ContactsUpdatedEvent.ADAPTER.redact(body.id))
          is Payload.RemoveMessageRequestBody ->
            Payload.RemoveMessageRequestBody(RemoveMessageRequest.ADAPTER.redact(body.id))
          is Payload.RemoveMessageResponse ->
            Payload.RemoveMessageResponse(RemoveMessageResponse.ADAPTER.redact(body.id))
          is Payload.MessageAttachmentUploadLinkRequest ->
            Payload.MessageAttachmentUploadLinkRequest(UploadLinkRequest.ADAPTER.redact(body.id))
          is Payload.MessageAttachmentUploadLinkResponse ->
            Payload.MessageAttachmentUploadLinkResponse(UploadLinkResponse.ADAPTER.redact(body.id))
          is Payload.MessageDeliveredEvent ->
            Payload.MessageDeliveredEvent(MessageDeliveredEvent.ADAPTER.redact(body.id))
          is Payload.MessageDisplayedEvent ->
            Payload.MessageDisplayedEvent(MessageDisplayedEvent.ADAPTER.redact(body.id))
          is Payload.MessageRemovedEvent ->
            Payload.MessageRemovedEvent(MessageRemovedEvent.ADAPTER.redact(body.id))
          is Payload.MessageTypingEvent ->
            Payload.MessageTypingEvent(MessageTypingEvent.ADAPTER.redact(body.id))
          is Payload.DialogsRequest ->
            Payload.DialogsRequest(DialogsRequest.ADAPTER.redact(body.id))
          is Payload.DialogsResponse ->
            Payload.DialogsResponse(DialogsResponse.ADAPTER.redact(body.type))
          is Payload.RemoveDialogRequest ->
            Payload.RemoveDialogRequest(RemoveDialogRequest.ADAPTER.redact(body.id))
          is Payload.RemoveDialogResponse ->
            Payload.RemoveDialogResponse(RemoveDialogResponse.ADAPTER.redact(body.id))
          is Payload.DialogCreatedEvent ->
            Payload.DialogCreatedEvent(DialogCreatedEvent.ADAPTER.redact(body.id))
          is Payload.DialogRemovedEvent ->
            Payload.DialogRemovedEvent(DialogRemovedEvent.ADAPTER.redact(body.id))
          is Payload.MessageHistoryRequest ->
            Payload.MessageHistoryRequest(MessageHistoryRequest.ADAPTER.redact(body.id))
          is Payload.MessageHistoryResponse ->
            Payload.MessageHistoryResponse(MessageHistoryResponse.ADAPTER.redact(body.id))
          is Payload.GetProfileRequest ->
            Payload.GetProfileRequest(GetProfileRequest.ADAPTER.redact(body.id))
          is Payload.GetProfileResponse ->
            Payload.GetProfileResponse(GetProfileResponse.ADAPTER.redact(body.id))
          is Payload.UpdateProfileRequest ->
            Payload.UpdateProfileRequest(UpdateProfileRequest.ADAPTER.redact(body.id))
          is Payload.UpdateProfileResponse ->
            Payload.UpdateProfileResponse(UpdateProfileResponse.ADAPTER.redact(body.updateProfileResponse))
          is Payload.ProfilePhotoUploadLinkRequest ->
            Payload.ProfilePhotoUploadLinkRequest(ProfilePhotoUploadLinkRequest.ADAPTER.redact(body.id))
          is Payload.ProfilePhotoUploadLinkResponse ->
            Payload.ProfilePhotoUploadLinkResponse(ProfilePhotoUploadLinkResponse.ADAPTER.redact(body.id))
          is Payload.FaceUploadLinkRequest ->
            Payload.FaceUploadLinkRequest(FaceUploadLinkRequest.ADAPTER.redact(body.id))
          is Payload.FaceUploadLinkResponse ->
            Payload.FaceUploadLinkResponse(FaceUploadLinkResponse.ADAPTER.redact(body.id))
          is Payload.ProfileUpdatedEvent ->
            Payload.ProfileUpdatedEvent(ProfileUpdatedEvent.ADAPTER.redact(body.id))
          is Payload.RemoveSessionRequest ->
            Payload.RemoveSessionRequest(RemoveSessionRequest.ADAPTER.redact(body.id))
          is Payload.RemoveSessionResponse ->
            Payload.RemoveSessionResponse(RemoveSessionResponse.ADAPTER.redact(body.id))
          is Payload.SessionsRequest ->
            Payload.SessionsRequest(SessionsRequest.ADAPTER.redact(body.id))
          is Payload.SessionsResponse ->
            Payload.SessionsResponse(SessionsResponse.ADAPTER.redact(body.id))
          is Payload.SubscribeNotificationRequest ->
            Payload.SubscribeNotificationRequest(SubscribeNotificationRequest.ADAPTER.redact(body.id))
          is Payload.SubscribeNotificationResponse ->
            Payload.SubscribeNotificationResponse(SubscribeNotificationResponse.ADAPTER.redact(body.id))
          is Payload.UserState ->
            Payload.UserState(UserState.ADAPTER.redact(body.id))
          is Payload.Error ->
            Payload.Error(Error.ADAPTER.redact(body.error))
          is Payload.Message2 ->
            Payload.Message2(Message2.ADAPTER.redact(body.id))
          is Payload.Ping ->
            Payload.Ping(Ping.ADAPTER.redact(body.id))
          is Payload.Pong ->
            Payload.Pong(Pong.ADAPTER.redact(body.id))
          is Payload.MessageSentEvent ->
            Payload.MessageSentEvent(MessageSentEvent.ADAPTER.redact(body.id))
          is Payload.AddContactsRequest ->
            Payload.AddContactsRequest(AddContactsRequest.ADAPTER.redact(body.id))
          is Payload.AddContactsResponse ->
            Payload.AddContactsResponse(AddContactsResponse.ADAPTER.redact(body.id))
          is Payload.UpdateContactsRequest ->
            Payload.UpdateContactsRequest(UpdateContactsRequest.ADAPTER.redact(body.id))
          is Payload.UpdateContactsResponse ->
            Payload.UpdateContactsResponse(UpdateContactsResponse.ADAPTER.redact(body.id))
          is Payload.RemoveContactsRequest ->
            Payload.RemoveContactsRequest(RemoveContactsRequest.ADAPTER.redact(body.id))
          is Payload.RemoveContactsResponse ->
            Payload.RemoveContactsResponse(RemoveContactsResponse.ADAPTER.redact(body.id))
          is Payload.MessageResponse ->
            Payload.MessageResponse(MessageResponse.ADAPTER.redact(body.id))
          is Payload.CreateDialogRequest ->
            Payload.CreateDialogRequest(CreateDialogRequest.ADAPTER.redact(body.id))
          is Payload.CreateDialogResponse ->
            Payload.CreateDialogResponse(CreateDialogResponse.ADAPTER.redact(body.createDialogResponse))
          is Payload.ProfileRemovedEvent ->
            Payload.ProfileRemovedEvent(ProfileRemovedEvent.ADAPTER.redact(body.id))
          is Payload.DialogAcceptedEvent ->
            Payload.DialogAcceptedEvent(DialogAcceptedEvent.ADAPTER.redact(body.id))
          is Payload.MessageRecordingAudioEvent ->
            Payload.MessageRecordingAudioEvent(MessageRecordingAudioEvent.ADAPTER.redact(body.id))
          is Payload.MessageSendingFileEvent ->
            Payload.MessageSendingFileEvent(MessageSendingFileEvent.ADAPTER.redact(body.id))
          is Payload.MessageSendingPhotoEvent ->
            Payload.MessageSendingPhotoEvent(MessageSendingPhotoEvent.ADAPTER.redact(body.id))
          is Payload.MessageSendingVideoEvent ->
            Payload.MessageSendingVideoEvent(MessageSendingVideoEvent.ADAPTER.redact(body.id))
          is Payload.MessageRecordingChumojiEvent ->
            Payload.MessageRecordingChumojiEvent(MessageRecordingChumojiEvent.ADAPTER.redact(body.id))
          is Payload.LastOnlineRequest ->
            Payload.LastOnlineRequest(LastOnlineRequest.ADAPTER.redact(body.id))
          is Payload.LastOnlineResponsePayload ->
            Payload.LastOnlineResponsePayload(LastOnlineResponse.ADAPTER.redact(body.id))
          is Payload.EditMessageRequestPayload ->
            Payload.EditMessageRequestPayload(EditMessageRequest.ADAPTER.redact(body.id))
          is Payload.EditMessageResponsePayload ->
            Payload.EditMessageResponsePayload(EditMessageResponse.ADAPTER.redact(body.id))
          is Payload.MessageEditedEventPayload ->
            Payload.MessageEditedEventPayload(MessageEditedEvent.ADAPTER.redact(body.id))
          is Payload.CustomSkinRequestPayload ->
            Payload.CustomSkinRequestPayload(CustomSkinRequest.ADAPTER.redact(body.id))
          is Payload.CustomSkinPayload ->
            Payload.CustomSkinPayload(CustomSkinResponse.ADAPTER.redact(body.id))
          is Payload.CreateCustomSkinRequestPayload ->
            Payload.CreateCustomSkinRequestPayload(CreateCustomSkinRequest.ADAPTER.redact(body.id))
          is Payload.CreateCustomSkinResponsePayload ->
            Payload.CreateCustomSkinResponsePayload(CreateCustomSkinResponse.ADAPTER.redact(body.id))
          is Payload.RemoveCustomSkinRequestPayload ->
            Payload.RemoveCustomSkinRequestPayload(RemoveCustomSkinRequest.ADAPTER.redact(body.id))
          is Payload.RemoveCustomSkinResponsePayload ->
            Payload.RemoveCustomSkinResponsePayload(RemoveCustomSkinResponse.ADAPTER.redact(body.id))
          is Payload.UpdateCustomSkinRequestPayload ->
            Payload.UpdateCustomSkinRequestPayload(UpdateCustomSkinRequest.ADAPTER.redact(body.id))
          is Payload.UpdateCustomSkinResponsePayload ->
            Payload.UpdateCustomSkinResponsePayload(UpdateCustomSkinResponse.ADAPTER.redact(body.id))
          is Payload.CustomSkinCreatedEventPayload ->
            Payload.CustomSkinCreatedEventPayload(CustomSkinCreatedEvent.ADAPTER.redact(body.id))
          is Payload.CustomSkinRemovedEventPayload ->
            Payload.CustomSkinRemovedEventPayload(CustomSkinRemovedEvent.ADAPTER.redact(body.id))
          is Payload.CustomSkinUpdatedEventPayload ->
            Payload.CustomSkinUpdatedEventPayload(CustomSkinUpdatedEvent.ADAPTER.redact(body.id))
          is Payload.MuteDialogRequestPayload ->
            Payload.MuteDialogRequestPayload(MuteDialogRequest.ADAPTER.redact(body.id))
          is Payload.MuteDialogResponsePayload ->
            Payload.MuteDialogResponsePayload(MuteDialogResponse.ADAPTER.redact(body.id))
          is Payload.UnmuteDialogRequestPayload ->
            Payload.UnmuteDialogRequestPayload(UnmuteDialogRequest.ADAPTER.redact(body.id))
          is Payload.UnmuteDialogResponseCase ->
            Payload.UnmuteDialogResponseCase(UnmuteDialogResponse.ADAPTER.redact(body.id))
          is Payload.DialogMutedEventCase ->
            Payload.DialogMutedEventCase(DialogMutedEvent.ADAPTER.redact(body.id))
          is Payload.DialogUnmutedEventCase ->
            Payload.DialogUnmutedEventCase(DialogUnmutedEvent.ADAPTER.redact(body.id))
          is Payload.ScrapeUrlInfoRequestCase ->
            Payload.ScrapeUrlInfoRequestCase(ScrapeUrlInfoRequest.ADAPTER.redact(body.id))
          is Payload.ScrapeUrlInfoResponseCase ->
            Payload.ScrapeUrlInfoResponseCase(ScrapeUrlInfoResponse.ADAPTER.redact(body.type))
          is Payload.StickerOrderRequestCase ->
            Payload.StickerOrderRequestCase(StickerOrderRequest.ADAPTER.redact(body.id))
          is Payload.StickerOrderResponseCase ->
            Payload.StickerOrderResponseCase(StickerOrderResponse.ADAPTER.redact(body.id))
          is Payload.SessionSyncRequestCase ->
            Payload.SessionSyncRequestCase(SessionSyncRequest.ADAPTER.redact(body.id))
          is Payload.SessionSyncResponseCase ->
            Payload.SessionSyncResponseCase(SessionSyncResponse.ADAPTER.redact(body.id))
          is Payload.CheckNicknameRequestCase ->
            Payload.CheckNicknameRequestCase(CheckNicknameRequest.ADAPTER.redact(body.id))
          is Payload.CheckNicknameResponseCase ->
            Payload.CheckNicknameResponseCase(CheckNicknameResponse.ADAPTER.redact(body.checkNicknameResponse))
          is Payload.UpdateLocationRequestCase ->
            Payload.UpdateLocationRequestCase(UpdateLocationRequest.ADAPTER.redact(body.id))
          is Payload.UpdateLocationResponseCase ->
            Payload.UpdateLocationResponseCase(UpdateLocationResponse.ADAPTER.redact(body.id))
          is Payload.NearbyRequestCase ->
            Payload.NearbyRequestCase(NearbyRequest.ADAPTER.redact(body.id))
          is Payload.NearbyResponseCase ->
            Payload.NearbyResponseCase(NearbyResponse.ADAPTER.redact(body.type))
          is Payload.BlacklistPayload ->
            Payload.BlacklistPayload(BlacklistRequest.ADAPTER.redact(body.id))
          is Payload.BlacklistResponse ->
            Payload.BlacklistResponse(BlacklistResponse.ADAPTER.redact(body.id))
          is Payload.BlockUserRequestCase ->
            Payload.BlockUserRequestCase(BlockUserRequest.ADAPTER.redact(body.id))
          is Payload.BlockUserResponseCase ->
            Payload.BlockUserResponseCase(BlockUserResponse.ADAPTER.redact(body.id))
          is Payload.UnblockUserRequestVariant ->
            Payload.UnblockUserRequestVariant(UnblockUserRequest.ADAPTER.redact(body.id))
          is Payload.UnblockUserResponseVariant ->
            Payload.UnblockUserResponseVariant(UnblockUserResponse.ADAPTER.redact(body.id))
          is Payload.UserBlockedEventVariant ->
            Payload.UserBlockedEventVariant(UserBlockedEvent.ADAPTER.redact(body.id))
          is Payload.UserUnblockedEventVariant ->
            Payload.UserUnblockedEventVariant(UserUnblockedEvent.ADAPTER.redact(body.id))
          is Payload.AppleAuthenticationRequest ->
            Payload.AppleAuthenticationRequest(AppleAuthenticationRequest.ADAPTER.redact(body.id))
          is Payload.GoogleAuthenticationRequest ->
            Payload.GoogleAuthenticationRequest(GoogleAuthenticationRequest.ADAPTER.redact(body.id))
          is Payload.UpdateProfileFinishRequestVariant ->
            Payload.UpdateProfileFinishRequestVariant(UpdateProfileFinishRequest.ADAPTER.redact(body.id))
          is Payload.UpdateProfileFinishResponseVariant ->
            Payload.UpdateProfileFinishResponseVariant(UpdateProfileFinishResponse.ADAPTER.redact(body.id))
          is Payload.AddDialogMemberRequestVariant ->
            Payload.AddDialogMemberRequestVariant(AddDialogMemberRequest.ADAPTER.redact(body.id))
          is Payload.AddDialogMemberResponseVariant ->
            Payload.AddDialogMemberResponseVariant(AddDialogMemberResponse.ADAPTER.redact(body.id))
          is Payload.RemoveDialogMemberRequestVariant ->
            Payload.RemoveDialogMemberRequestVariant(RemoveDialogMemberRequest.ADAPTER.redact(body.id))
          is Payload.RemoveDialogMemberResponseVariant ->
            Payload.RemoveDialogMemberResponseVariant(RemoveDialogMemberResponse.ADAPTER.redact(body.id))
          is Payload.LeaveDialogRequestVariant ->
            Payload.LeaveDialogRequestVariant(LeaveDialogRequest.ADAPTER.redact(body.id))
          is Payload.LeaveDialogResponseVariant ->
            Payload.LeaveDialogResponseVariant(LeaveDialogResponse.ADAPTER.redact(body.id))
          is Payload.UpdateDialogInfoRequestVariant ->
            Payload.UpdateDialogInfoRequestVariant(UpdateDialogInfoRequest.ADAPTER.redact(body.id))
          is Payload.UpdateDialogInfoResponseVariant ->
            Payload.UpdateDialogInfoResponseVariant(UpdateDialogInfoResponse.ADAPTER.redact(body.id))
          is Payload.DialogMemberJoinedEventVariant ->
            Payload.DialogMemberJoinedEventVariant(DialogMemberJoinedEvent.ADAPTER.redact(body.id))
          is Payload.DialogMemberLeftPayload ->
            Payload.DialogMemberLeftPayload(DialogMemberLeftEvent.ADAPTER.redact(body.dialogMemberLeftEvent))
          is Payload.DialogInfoUpdatedPayload ->
            Payload.DialogInfoUpdatedPayload(DialogInfoUpdatedEvent.ADAPTER.redact(body.dialogInfoUpdatedEvent))
          is Payload.ShareDialogRequestPayload ->
            Payload.ShareDialogRequestPayload(ShareDialogRequest.ADAPTER.redact(body.shareDialogRequest))
          is Payload.ShareDialogResponsePayload ->
            Payload.ShareDialogResponsePayload(ShareDialogResponse.ADAPTER.redact(body.shareDialogResponse))
          is Payload.JoinDialogRequestPayload ->
            Payload.JoinDialogRequestPayload(JoinDialogRequest.ADAPTER.redact(body.joinDialogRequest))
          is Payload.JoinDialogResponsePayload ->
            Payload.JoinDialogResponsePayload(JoinDialogResponse.ADAPTER.redact(body.joinDialogResponse))
          is Payload.CreateWorldRequestPayload ->
            Payload.CreateWorldRequestPayload(CreateWorldRequest.ADAPTER.redact(body.id))
          is Payload.CreateWorldResponsePayload ->
            Payload.CreateWorldResponsePayload(CreateWorldResponse.ADAPTER.redact(body.createWorldResponse))
          is Payload.WorldsRequestPayload ->
            Payload.WorldsRequestPayload(WorldsRequest.ADAPTER.redact(body.worldsRequest))
          is Payload.WorldsResponsePayload ->
            Payload.WorldsResponsePayload(WorldsResponse.ADAPTER.redact(body.worldsResponse))
          is Payload.JoinWorldRequestPayload ->
            Payload.JoinWorldRequestPayload(JoinWorldRequest.ADAPTER.redact(body.joinWorldRequest))
          is Payload.JoinWorldResponsePayload ->
            Payload.JoinWorldResponsePayload(JoinWorldResponse.ADAPTER.redact(body.joinWorldResponse))
          is Payload.LeaveWorldRequestPayload ->
            Payload.LeaveWorldRequestPayload(LeaveWorldRequest.ADAPTER.redact(body.leaveWorldRequest))
          is Payload.LeaveWorldResponsePayload ->
            Payload.LeaveWorldResponsePayload(LeaveWorldResponse.ADAPTER.redact(body.leaveWorldResponse))
          is Payload.ShareWorldRequestPayload ->
            Payload.ShareWorldRequestPayload(ShareWorldRequest.ADAPTER.redact(body.shareWorldRequest))
          is Payload.ShareWorldResponsePayload ->
            Payload.ShareWorldResponsePayload(ShareWorldResponse.ADAPTER.redact(body.shareWorldResponse))
          is Payload.WorldMemberJoinedPayload ->
            Payload.WorldMemberJoinedPayload(WorldMemberJoinedEvent.ADAPTER.redact(body.worldMemberJoinedEvent))
          is Payload.WorldMemberLeftPayload ->
            Payload.WorldMemberLeftPayload(WorldMemberLeftEvent.ADAPTER.redact(body.worldMemberLeftEvent))
          is Payload.InviteWorldUsersRequest ->
            Payload.InviteWorldUsersRequest(InviteWorldUsersRequest.ADAPTER.redact(body.id))
          is Payload.InviteWorldUsersResponse ->
            Payload.InviteWorldUsersResponse(InviteWorldUsersResponse.ADAPTER.redact(body.id))
          is Payload.WorldCreatedEvent ->
            Payload.WorldCreatedEvent(WorldCreatedEvent.ADAPTER.redact(body.id))
          is Payload.RemoveWorldRequest ->
            Payload.RemoveWorldRequest(RemoveWorldRequest.ADAPTER.redact(body.id))
          is Payload.RemoveWorldResponse ->
            Payload.RemoveWorldResponse(RemoveWorldResponse.ADAPTER.redact(body.id))
          is Payload.WorldRemovedEvent ->
            Payload.WorldRemovedEvent(WorldRemovedEvent.ADAPTER.redact(body.id))
          is Payload.EditWorldRequest ->
            Payload.EditWorldRequest(EditWorldRequest.ADAPTER.redact(body.id))
          is Payload.EditWorldResponse ->
            Payload.EditWorldResponse(EditWorldResponse.ADAPTER.redact(body.id))
          is Payload.WorldUpdatedEvent ->
            Payload.WorldUpdatedEvent(WorldUpdatedEvent.ADAPTER.redact(body.id))
          is Payload.RemoveRecentWorldRequest ->
            Payload.RemoveRecentWorldRequest(RemoveRecentWorldRequest.ADAPTER.redact(body.id))
          is Payload.RemoveRecentWorldResponse ->
            Payload.RemoveRecentWorldResponse(RemoveRecentWorldResponse.ADAPTER.redact(body.id))
          is Payload.RecentWorldRemovedEvent ->
            Payload.RecentWorldRemovedEvent(RecentWorldRemovedEvent.ADAPTER.redact(body.id))
          is Payload.SearchWorldsRequest ->
            Payload.SearchWorldsRequest(SearchWorldsRequest.ADAPTER.redact(body.id))
          is Payload.SearchWorldsResponse ->
            Payload.SearchWorldsResponse(SearchWorldsResponse.ADAPTER.redact(body.id))
          is Payload.WorldRequest ->
            Payload.WorldRequest(WorldRequest.ADAPTER.redact(body.id))
          is Payload.WorldResponse ->
            Payload.WorldResponse(WorldResponse.ADAPTER.redact(body.id))
          is Payload.WorldCreatorsRequest ->
            Payload.WorldCreatorsRequest(WorldCreatorsRequest.ADAPTER.redact(body.id))
          is Payload.WorldCreatorsResponse ->
            Payload.WorldCreatorsResponse(WorldCreatorsResponse.ADAPTER.redact(body.id))
          is Payload.SearchDialogsRequest ->
            Payload.SearchDialogsRequest(SearchDialogsRequest.ADAPTER.redact(body.id))
          is Payload.SearchDialogsResponsePayload ->
            Payload.SearchDialogsResponsePayload(SearchDialogsResponse.ADAPTER.redact(body.id))
          is Payload.UserWorldsRequestPayload ->
            Payload.UserWorldsRequestPayload(UserWorldsRequest.ADAPTER.redact(body.id))
          is Payload.UserWorldsResponsePayload ->
            Payload.UserWorldsResponsePayload(UserWorldsResponse.ADAPTER.redact(body.id))
          is Payload.UploadWorldThumbnailRequestPayload ->
            Payload.UploadWorldThumbnailRequestPayload(UploadWorldThumbnailRequest.ADAPTER.redact(body.id))
          is Payload.UploadWorldThumbnailResponsePayload ->
            Payload.UploadWorldThumbnailResponsePayload(UploadWorldThumbnailResponse.ADAPTER.redact(body.id))
          is Payload.WorldVisitorsRequestPayload ->
            Payload.WorldVisitorsRequestPayload(WorldVisitorsRequest.ADAPTER.redact(body.id))
          is Payload.WorldVisitorsResponsePayload ->
            Payload.WorldVisitorsResponsePayload(WorldVisitorsResponse.ADAPTER.redact(body.id))
          is Payload.MyFeaturedWorldRequestPayload ->
            Payload.MyFeaturedWorldRequestPayload(MyFeaturedWorldRequest.ADAPTER.redact(body.id))
          is Payload.MyFeaturedWorldResponsePayload ->
            Payload.MyFeaturedWorldResponsePayload(MyFeaturedWorldResponse.ADAPTER.redact(body.id))
          is Payload.AcceptDialogRequestPayload ->
            Payload.AcceptDialogRequestPayload(AcceptDialogRequest.ADAPTER.redact(body.id))
          is Payload.AcceptDialogResponsePayload ->
            Payload.AcceptDialogResponsePayload(AcceptDialogResponse.ADAPTER.redact(body.id))
          is Payload.GetDialogByRecipientRequest ->
            Payload.GetDialogByRecipientRequest(GetDialogByRecipientRequest.ADAPTER.redact(body.id))
          is Payload.GetDialogByRecipientResponsePayload ->
            Payload.GetDialogByRecipientResponsePayload(GetDialogByRecipientResponse.ADAPTER.redact(body.type))
          is Payload.UpdateWorldNotificationSettingsRequestPayload ->
            Payload.UpdateWorldNotificationSettingsRequestPayload(UpdateWorldNotificationSettingsRequest.ADAPTER.redact(body.id))
          is Payload.UpdateWorldNotificationSettingsResponsePayload ->
            Payload.UpdateWorldNotificationSettingsResponsePayload(UpdateWorldNotificationSettingsResponse.ADAPTER.redact(body.id))
          is Payload.MiAuthenticationRequest ->
            Payload.MiAuthenticationRequest(MiAuthenticationRequest.ADAPTER.redact(body.id))
          is Payload.CreateEvvoVanTemplateRequestPayload ->
            Payload.CreateEvvoVanTemplateRequestPayload(CreateEvvoVanTemplateRequest.ADAPTER.redact(body.id))
          is Payload.CreateEvvoVanTemplateResponsePayload ->
            Payload.CreateEvvoVanTemplateResponsePayload(CreateEvvoVanTemplateResponse.ADAPTER.redact(body.type))
          is Payload.RemoveEvvoVanTemplateRequestPayload ->
            Payload.RemoveEvvoVanTemplateRequestPayload(RemoveEvvoVanTemplateRequest.ADAPTER.redact(body.id))
          is Payload.RemoveEvvoVanTemplateResponsePayload ->
            Payload.RemoveEvvoVanTemplateResponsePayload(RemoveEvvoVanTemplateResponse.ADAPTER.redact(body.id))
          is Payload.EvvoVanTemplatesRequestPayload ->
            Payload.EvvoVanTemplatesRequestPayload(EvvoVanTemplatesRequest.ADAPTER.redact(body.id))
          is Payload.EvvoVanTemplatesResponsePayload ->
            Payload.EvvoVanTemplatesResponsePayload(EvvoVanTemplatesResponse.ADAPTER.redact(body.id))
          is Payload.EvvoVanTemplateCreatedEventPayload ->
            Payload.EvvoVanTemplateCreatedEventPayload(EvvoVanTemplateCreatedEvent.ADAPTER.redact(body.id))
          is Payload.EvvoVanTemplateRemovedEventPayload ->
            Payload.EvvoVanTemplateRemovedEventPayload(EvvoVanTemplateRemovedEvent.ADAPTER.redact(body.id))
          is Payload.SearchEvvoVanTemplatesRequestPayload ->
            Payload.SearchEvvoVanTemplatesRequestPayload(SearchEvvoVanTemplatesRequest.ADAPTER.redact(body.id))
          is Payload.SearchEvvoVanTemplatesResponsePayload ->
            Payload.SearchEvvoVanTemplatesResponsePayload(SearchEvvoVanTemplatesResponse.ADAPTER.redact(body.id))
          is Payload.PromoAdRequestPayload ->
            Payload.PromoAdRequestPayload(PromoAdRequest.ADAPTER.redact(body.id))
          is Payload.PromoAdResponsePayload ->
            Payload.PromoAdResponsePayload(PromoAdResponse.ADAPTER.redact(body.id))
          is Payload.GetUnreadMessageCountRequestPayload ->
            Payload.GetUnreadMessageCountRequestPayload(GetUnreadMessageCountRequest.ADAPTER.redact(body.id))
          is Payload.GetUnreadMessageCountResponsePayload ->
            Payload.GetUnreadMessageCountResponsePayload(GetUnreadMessageCountResponse.ADAPTER.redact(body.id))
          is Payload.SessionUnauthenticatedEventPayload ->
            Payload.SessionUnauthenticatedEventPayload(SessionUnauthenticatedEvent.ADAPTER.redact(body.id))
          // No payload stays no payload. This when is an expression, so a new Payload case without
          // a branch here fails to compile.
          null -> null
        },
        unknownFields = ByteString.EMPTY
      )
    }
  }

  /**
   * Type values are their own numbering: they count the payload cases in order, so they do not
   * follow the payload tags. For example, SessionUnauthenticatedEvent is 196 here but its payload
   * uses tag 200.
   */
  enum class MessageType(
    @get:JvmName("value") val value: kotlin.Int,
  ) : WireEnum {
    /**
     * Value 0 is the type of a new Envelope and of one decoded without tag 2, so an envelope that
     * omits its type is treated as an authentication request.
     */
    AuthenticationRequest(0),
    /**
     * Value 1. The payload for this type is under tag 4, 3 higher, as it is for most values from 0
     * to 101.
     */
    AuthenticationResponse(1),
    DeleteAccountRequest(2),
    DeleteAccountResponse(3),
    RegistrationRequest(4),
    /**
     * Value 5, while the payload case is RegistrationResponseBody at tag 8.
     */
    RegistrationResponse(5),
    RegistrationConfirmRequest(6),
    RegistrationConfirmResponse(7),
    AddContactRequest(8),
    AddContactResponse(9),
    /**
     * Value 10, matched by the case ContactsRequestBody at tag 13.
     */
    ContactsRequest(10),
    ContactsResponse(11),
    RemoveContactRequest(12),
    RemoveContactResponse(13),
    SearchProfilesRequest(14),
    SearchProfilesResponse(15),
    UpdateContactRequest(16),
    UpdateContactResponse(17),
    ContactsAddedEvent(18),
    ContactsRemovedEvent(19),
    ContactsUpdatedEvent(20),
    RemoveMessageRequest(21),
    RemoveMessageResponse(22),
    /**
     * Value 23. The payload case of this name, at tag 26, wraps
     * app.chat.attachment.UploadLinkRequest.
     */
    MessageAttachmentUploadLinkRequest(23),
    MessageAttachmentUploadLinkResponse(24),
    MessageDeliveredEvent(25),
    MessageDisplayedEvent(26),
    MessageRemovedEvent(27),
    MessageTypingEvent(28),
    DialogsRequest(29),
    DialogsResponse(30),
    RemoveDialogRequest(31),
    RemoveDialogResponse(32),
    DialogCreatedEvent(33),
    DialogRemovedEvent(34),
    MessageHistoryRequest(35),
    MessageHistoryResponse(36),
    GetProfileRequest(37),
    GetProfileResponse(38),
    UpdateProfileRequest(39),
    UpdateProfileResponse(40),
    ProfilePhotoUploadLinkRequest(41),
    ProfilePhotoUploadLinkResponse(42),
    FaceUploadLinkRequest(43),
    FaceUploadLinkResponse(44),
    ProfileUpdatedEvent(45),
    RemoveSessionRequest(46),
    RemoveSessionResponse(47),
    SessionsRequest(48),
    SessionsResponse(49),
    SubscribeNotificationRequest(50),
    SubscribeNotificationResponse(51),
    /**
     * Value 52 pairs with payload tag 55, the app.presence case.
     */
    UserState(52),
    Error(53),
    /**
     * Value 54 matches the case Payload.Message2 at tag 57, not a case named Message.
     */
    Message(54),
    Ping(55),
    Pong(56),
    MessageSentEvent(57),
    AddContactsRequest(58),
    AddContactsResponse(59),
    UpdateContactsResponse(60),
    UpdateContactsRequest(61),
    RemoveContactsRequest(62),
    RemoveContactsResponse(63),
    /**
     * Value 64, paired with MessageResponse at tag 67.
     */
    MessageResponse(64),
    CreateDialogRequest(65),
    CreateDialogResponse(66),
    ProfileRemovedEvent(67),
    DialogAcceptedEvent(68),
    MessageRecordingAudioEvent(69),
    MessageSendingFileEvent(70),
    MessageSendingPhotoEvent(71),
    MessageSendingVideoEvent(72),
    MessageRecordingChumojiEvent(73),
    /**
     * Value 74; the matching payload tag 77 wraps app.protocol.profile.LastOnlineRequest.
     */
    LastOnlineRequest(74),
    LastOnlineResponse(75),
    EditMessageRequest(76),
    EditMessageResponse(77),
    MessageEditedEvent(78),
    CustomSkinRequest(79),
    /**
     * Value 80; its payload case is CustomSkinPayload at tag 83.
     */
    CustomSkinResponse(80),
    CreateCustomSkinRequest(81),
    CreateCustomSkinResponse(82),
    RemoveCustomSkinRequest(83),
    RemoveCustomSkinResponse(84),
    UpdateCustomSkinRequest(85),
    UpdateCustomSkinResponse(86),
    CustomSkinCreatedEvent(87),
    CustomSkinRemovedEvent(88),
    CustomSkinUpdatedEvent(89),
    MuteDialogRequest(90),
    MuteDialogResponse(91),
    UnmuteDialogRequest(92),
    UnmuteDialogResponse(93),
    DialogMutedEvent(94),
    DialogUnmutedEvent(95),
    ScrapeUrlInfoRequest(96),
    ScrapeUrlInfoResponse(97),
    StickerOrderRequest(98),
    StickerOrderResponse(99),
    /**
     * Value 100, with payload tag 103.
     */
    SessionSyncRequest(100),
    /**
     * Value 101 is the last one whose payload tag, 104, sits below the enabled field. For the next
     * value, the gap between tag and value grows from 3 to 4.
     */
    SessionSyncResponse(101),
    /**
     * Value 102 pairs with tag 106, the first payload tag after enabled at 105.
     */
    CheckNicknameRequest(102),
    CheckNicknameResponse(103),
    UpdateLocationRequest(104),
    /**
     * Value 105 equals the tag of enabled, but it is written as data under tag 2; its own payload
     * uses tag 109.
     */
    UpdateLocationResponse(105),
    NearbyRequest(106),
    NearbyResponse(107),
    BlacklistRequest(108),
    BlacklistResponse(109),
    BlockUserRequest(110),
    BlockUserResponse(111),
    UnblockUserRequest(112),
    UnblockUserResponse(113),
    UserBlockedEvent(114),
    UserUnblockedEvent(115),
    /**
     * Value 116, with payload tag 120.
     */
    AppleAuthenticationRequest(116),
    GoogleAuthenticationRequest(117),
    UpdateProfileFinishRequest(118),
    UpdateProfileFinishResponse(119),
    AddDialogMemberRequest(120),
    AddDialogMemberResponse(121),
    RemoveDialogMemberRequest(122),
    RemoveDialogMemberResponse(123),
    LeaveDialogRequest(124),
    LeaveDialogResponse(125),
    UpdateDialogInfoRequest(126),
    UpdateDialogInfoResponse(127),
    DialogMemberJoinedEvent(128),
    /**
     * Value 129; the payload case is DialogMemberLeftPayload at tag 133.
     */
    DialogMemberLeftEvent(129),
    DialogInfoUpdatedEvent(130),
    ShareDialogRequest(131),
    ShareDialogResponse(132),
    JoinDialogRequest(133),
    JoinDialogResponse(134),
    CreateWorldRequest(135),
    CreateWorldResponse(136),
    WorldsRequest(137),
    WorldsResponse(138),
    JoinWorldRequest(139),
    JoinWorldResponse(140),
    LeaveWorldRequest(141),
    LeaveWorldResponse(142),
    ShareWorldRequest(143),
    ShareWorldResponse(144),
    WorldMemberJoinedEvent(145),
    WorldMemberLeftEvent(146),
    /**
     * Value 147, with payload tag 151.
     */
    InviteWorldUsersRequest(147),
    InviteWorldUsersResponse(148),
    WorldCreatedEvent(149),
    RemoveWorldRequest(150),
    RemoveWorldResponse(151),
    WorldRemovedEvent(152),
    EditWorldRequest(153),
    EditWorldResponse(154),
    WorldUpdatedEvent(155),
    RemoveRecentWorldRequest(156),
    RemoveRecentWorldResponse(157),
    RecentWorldRemovedEvent(158),
    SearchWorldsRequest(159),
    SearchWorldsResponse(160),
    WorldRequest(161),
    WorldResponse(162),
    WorldCreatorsRequest(163),
    WorldCreatorsResponse(164),
    SearchDialogsRequest(165),
    SearchDialogsResponse(166),
    UserWorldsRequest(167),
    UserWorldsResponse(168),
    UploadWorldThumbnailRequest(169),
    UploadWorldThumbnailResponse(170),
    WorldVisitorsRequest(171),
    WorldVisitorsResponse(172),
    MyFeaturedWorldRequest(173),
    MyFeaturedWorldResponse(174),
    AcceptDialogRequest(175),
    AcceptDialogResponse(176),
    GetDialogByRecipientRequest(177),
    GetDialogByRecipientResponse(178),
    UpdateWorldNotificationSettingsRequest(179),
    UpdateWorldNotificationSettingsResponse(180),
    /**
     * Value 181, with payload tag 185.
     */
    MiAuthenticationRequest(181),
    CreateEvvoVanTemplateRequest(182),
    CreateEvvoVanTemplateResponse(183),
    RemoveEvvoVanTemplateRequest(184),
    RemoveEvvoVanTemplateResponse(185),
    EvvoVanTemplatesRequest(186),
    EvvoVanTemplatesResponse(187),
    /**
     * Value 188; its payload at tag 192 wraps template.events.EvvoVanTemplateCreatedEvent.
     */
    EvvoVanTemplateCreatedEvent(188),
    EvvoVanTemplateRemovedEvent(189),
    SearchEvvoVanTemplatesRequest(190),
    SearchEvvoVanTemplatesResponse(191),
    /**
     * Value 192. This is a different thing from tag 192, which carries
     * EvvoVanTemplateCreatedEventPayload.
     */
    PromoAdRequest(192),
    PromoAdResponse(193),
    GetUnreadMessageCountRequest(194),
    /**
     * Value 195, with payload tag 199.
     */
    GetUnreadMessageCountResponse(195),
    /**
     * The highest known value; fromValue returns UNRECOGNIZED for 197 and for any other number not
     * listed.
     */
    SessionUnauthenticatedEvent(196),
    /**
     * Sentinel for values this build does not know, for example types added by a newer peer.
     * Encoding this constant writes -1.
     */
    UNRECOGNIZED(-1);
    override fun getValue() = value

    /**
     * ADAPTER and fromValue share one lookup, so a number read from the wire and a number looked
     * up directly map to the same constant.
     */
    companion object {
      @JvmField
      val ADAPTER: ProtoAdapter<MessageType> = object : EnumAdapter<MessageType>(MessageType::class.java) {
        // Delegates to the lookup below, which never returns null, so the adapter always gets a
        // constant back. A -1 from the wire maps to UNRECOGNIZED, since that constant holds -1.
        // Each call scans values(), a fresh array of 198 constants, until it finds a match.
        override fun fromValue(value: kotlin.Int): MessageType? = MessageType.fromValue(value)
      }

      // Returns UNRECOGNIZED for a wire value that has no constant.
      @JvmStatic
      fun fromValue(value: kotlin.Int): MessageType = values().firstOrNull { it.value == value } ?: UNRECOGNIZED
    }
  }
}
