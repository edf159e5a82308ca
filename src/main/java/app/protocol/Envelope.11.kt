/*
 * Wraps protocol traffic in one root Wire message that carries a message kind, any unknown fields
 * kept from decoding, and a closed set of payload variants. Envelope passes its ADAPTER and
 * unknownFields to Wire's Message base class, which uses them for encoding and decoding. Bytes for
 * undeclared fields travel in unknownFields, which defaults to empty. Payload is sealed, so a when
 * over it can be exhaustive, and each variant wraps exactly one message from the contacts,
 * profile, dialog or world packages.
 */
package app.protocol

import com.squareup.wire.Message
import okio.ByteString

/**
 * Root wrapper for protocol messages. The [type] field tells which kind of
 * content the envelope carries.
 */
class Envelope(
  private val type: MessageType,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<Envelope, Nothing>(ADAPTER, unknownFields) {

  /** Content an envelope can carry, each variant wrapping one protocol message. */
  sealed class Payload {

    /**
     * Being a data class, two payloads are equal when their wrapped messages are equal; the
     * variant's class, not a field, tells which message is inside.
     */
    data class AddContactResponse(
      val addContactResponse: app.protocol.contacts.AddContactResponse
    ) : Payload()

    data class ContactsRemovedEvent(
      val contactsRemovedEvent: app.protocol.contacts.events.ContactsRemovedEvent
    ) : Payload()

    data class AddContactsRequest(
      val addContactsRequest: app.protocol.contacts.AddContactsRequest
    ) : Payload()

    /**
     * Profile variants wrap types from app.profile rather than app.protocol, so this file depends
     * on that package too.
     */
    data class CustomSkinResponse(
      val customSkinResponse: app.profile.CustomSkinResponse
    ) : Payload()

    data class BlacklistRequest(
      val blacklistRequest: app.profile.BlacklistRequest
    ) : Payload()

    /**
     * Variants named Event wrap notifications, while Request and Response variants come in
     * adjacent pairs for the same operation.
     */
    data class DialogMemberLeftEvent(
      val dialogMemberLeftEvent: app.dialog.event.DialogMemberLeftEvent
    ) : Payload()

    data class DialogInfoUpdatedEvent(
      val dialogInfoUpdatedEvent: app.dialog.event.DialogInfoUpdatedEvent
    ) : Payload()

    data class ShareDialogRequest(
      val shareDialogRequest: app.dialog.proto.ShareDialogRequest
    ) : Payload()

    data class ShareDialogResponse(
      val shareDialogResponse: app.dialog.proto.ShareDialogResponse
    ) : Payload()

    data class JoinDialogRequest(
      val joinDialogRequest: app.dialog.proto.JoinDialogRequest
    ) : Payload()

    data class JoinDialogResponse(
      val joinDialogResponse: app.dialog.proto.JoinDialogResponse
    ) : Payload()

    data class CreateWorldRequest(
      val createWorldRequest: app.world.CreateWorldRequest
    ) : Payload()

    data class CreateWorldResponse(
      val createWorldResponse: app.world.CreateWorldResponse
    ) : Payload()

    data class WorldsRequest(
      val worldsRequest: app.world.WorldsRequest
    ) : Payload()

    data class WorldsResponse(
      val worldsResponse: app.world.WorldsResponse
    ) : Payload()

    data class JoinWorldRequest(
      val joinWorldRequest: app.world.JoinWorldRequest
    ) : Payload()

    data class JoinWorldResponse(
      val joinWorldResponse: app.world.JoinWorldResponse
    ) : Payload()

    data class LeaveWorldRequest(
      val leaveWorldRequest: app.world.LeaveWorldRequest
    ) : Payload()

    data class LeaveWorldResponse(
      val leaveWorldResponse: app.world.LeaveWorldResponse
    ) : Payload()

    data class ShareWorldRequest(
      val shareWorldRequest: app.world.ShareWorldRequest
    ) : Payload()

    data class ShareWorldResponse(
      val shareWorldResponse: app.world.ShareWorldResponse
    ) : Payload()

    data class WorldMemberJoinedEvent(
      val worldMemberJoinedEvent: app.world.event.WorldMemberJoinedEvent
    ) : Payload()

    /**
     * Adding a variant here forces every exhaustive when over Payload to gain a matching branch
     * before it compiles.
     */
    data class WorldMemberLeftEvent(
      val worldMemberLeftEvent: app.world.event.WorldMemberLeftEvent
    ) : Payload()
  }
}
