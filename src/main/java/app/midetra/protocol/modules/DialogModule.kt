/*
 * Wraps the dialog requests of the protocol in suspend calls that each build one envelope and hand
 * it to send, returning its typed result. Every request method follows the same path: pick a
 * message type, wrap the matching request object in its envelope payload, pass both to
 * createPacket, then send. The init block sets up the module's message types before any call.
 */
package app.midetra.protocol.modules

import app.midetra.protocol.ProtocolModule
import app.midetra.protocol.ProtocolSocket
import app.midetra.protocol.result.ProtocolResult
import app.protocol.Envelope
import app.dialog.proto.AcceptDialogRequest
import app.dialog.proto.CreateDialogRequest
import app.dialog.proto.Dialog2
import app.dialog.proto.DialogsRequest
import app.dialog.proto.GetDialogByRecipientRequest
import app.dialog.proto.RemoveDialogRequest
import app.dialog.proto.SearchDialogsRequest
import app.dialog.proto.StickerOrderRequest
import kotlinx.coroutines.flow.Flow

/**
 * Implements the world-module contract for dialogs; members marked override come from that
 * interface, while acceptRequest, getRequests, getRequestsCount and getStickersOrder exist only on
 * this class.
 */
class DialogModule(
    protocolSocket: ProtocolSocket,
) : BaseModule(protocolSocket), ProtocolModule.WorldModule {
    init {
        // The seven outgoing request types; each one is used by at least one method below, with
        // DialogsRequest shared by getRequests and getDialogs.
        registerAllowedTypes(
            Envelope.MessageType.DialogsRequest,
            Envelope.MessageType.CreateDialogRequest,
            Envelope.MessageType.RemoveDialogRequest,
            Envelope.MessageType.StickerOrderRequest,
            Envelope.MessageType.SearchDialogsRequest,
            Envelope.MessageType.AcceptDialogRequest,
            Envelope.MessageType.GetDialogByRecipientRequest,
        )
        // Three incoming dialog event types, none of which any method in this class sends.
        registerHandlers(
            Envelope.MessageType.DialogCreatedEvent,
            Envelope.MessageType.DialogRemovedEvent,
            Envelope.MessageType.DialogAcceptedEvent,
        )
    }

    /**
     * The payload wrapper name must match the message type exactly; wrapper names differ per
     * message, such as RequestPayload or RequestCase.
     */
    override suspend fun removeDialog(dialogId: String): ProtocolResult<Envelope.Payload.RemoveDialogResponse> =
        send(
            createPacket(
                Envelope.MessageType.RemoveDialogRequest,
                Envelope.Payload.RemoveDialogRequest(
                    RemoveDialogRequest(dialog_id = dialogId),
                ),
            ),
        )
    /**
     * Accepts a pending dialog by its id, reusing the dialog_id field used for removal.
     */
    suspend fun acceptRequest(id: String): ProtocolResult<Envelope.Payload.AcceptDialogResponsePayload> =
        send(
            createPacket(
                Envelope.MessageType.AcceptDialogRequest,
                Envelope.Payload.AcceptDialogRequestPayload(
                    AcceptDialogRequest(dialog_id = id),
                ),
            ),
        )
    /**
     * Lists pending dialog requests: the REQUESTED filter with excludeBlocked forced to true,
     * unlike getDialogs.
     */
    suspend fun getRequests(
        page: Int,
        pageSize: Int,
    ): ProtocolResult<Envelope.Payload.DialogsResponse> =
        send(
            createPacket(
                Envelope.MessageType.DialogsRequest,
                Envelope.Payload.DialogsRequest(
                    DialogsRequest(
                        page = page,
                        pageSize = pageSize,
                        excludeBlocked = true,
                        filter = DialogsRequest.DialogFilter.REQUESTED,
                    ),
                ),
            ),
        )
    /**
     * Requests page 0 with pageSize 1 and returns the whole DialogsResponse unchanged, so the
     * caller reads any count from that response.
     */
    suspend fun getRequestsCount(): ProtocolResult<Envelope.Payload.DialogsResponse> = getRequests(0, 1)

    /**
     * The response type is the StickerOrderResponseCase payload, not a plain response wrapper.
     */
    suspend fun getStickersOrder(id: String): ProtocolResult<Envelope.Payload.StickerOrderResponseCase> =
        send(
            createPacket(
                Envelope.MessageType.StickerOrderRequest,
                Envelope.Payload.StickerOrderRequestCase(
                    StickerOrderRequest(dialog_id = id),
                ),
            ),
        )

    /**
     * Looks a dialog up by recipient id, a Long, while the other lookups take String dialog ids.
     */
    override suspend fun getDialogByRecipient(recipientId: Long): ProtocolResult<Envelope.Payload.GetDialogByRecipientResponsePayload> =
        send(
            createPacket(
                Envelope.MessageType.GetDialogByRecipientRequest,
                Envelope.Payload.GetDialogByRecipientRequest(
                    GetDialogByRecipientRequest(recipient_id = recipientId),
                ),
            ),
        )

    /**
     * Query text and paging go to the server unchanged; nothing here trims the query or checks its
     * length.
     */
    override suspend fun searchDialogs(
        query: String,
        page: Int,
        pageSize: Int,
    ): ProtocolResult<Envelope.Payload.SearchDialogsResponsePayload> =
        send(
            createPacket(
                Envelope.MessageType.SearchDialogsRequest,
                Envelope.Payload.SearchDialogsRequest(
                    SearchDialogsRequest(
                        query = query,
                        page = page,
                        pageSize = pageSize,
                    ),
                ),
            ),
        )

    /**
     * Uses the ACCEPTED filter and leaves excludeBlocked at its default, so blocked dialogs are
     * not explicitly filtered here.
     */
    override suspend fun getDialogs(
        page: Int,
        pageSize: Int,
    ): ProtocolResult<Envelope.Payload.DialogsResponse> =
        send(
            createPacket(
                Envelope.MessageType.DialogsRequest,
                Envelope.Payload.DialogsRequest(
                    DialogsRequest(
                        page = page,
                        pageSize = pageSize,
                        filter = DialogsRequest.DialogFilter.ACCEPTED,
                    ),
                ),
            ),
        )

    /**
     * The members list is passed exactly as given, with no check for empty or duplicate
     * entries here.
     */
    override suspend fun createDialog(
        type: Dialog2.DialogType,
        members: List<Long>,
    ): ProtocolResult<Envelope.Payload.CreateDialogResponse> =
        send(
            createPacket(
                Envelope.MessageType.CreateDialogRequest,
                Envelope.Payload.CreateDialogRequest(
                    CreateDialogRequest(
                        type = type,
                        members = members,
                    ),
                ),
            ),
        )

    /**
     * Only delegates to the base class, adding no filtering of its own.
     */
    override fun observe(): Flow<Envelope.Payload> = super.observe()
}
