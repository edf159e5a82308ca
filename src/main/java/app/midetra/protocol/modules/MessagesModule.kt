/*
 * Turns chat operations into Envelope packets for one protocol socket. Each public method builds a
 * typed request or event, wraps it with createPacket under its MessageType, and hands it to the
 * base module. Sending, editing, removing, history, URL scraping and marking displayed go through
 * send and return a ProtocolResult holding the typed reply. Typing and media activity events and
 * delivery receipts go through enqueue and return nothing. The init block runs before any method
 * can be called and fixes two lists: the types this module may send and the incoming types it
 * registers handlers for. The two lists overlap but are not the same.
 */
package app.midetra.protocol.modules

import app.midetra.protocol.ProtocolModule
import app.midetra.protocol.ProtocolSocket
import app.midetra.protocol.result.ProtocolResult
import app.chat.event.MessageDeliveredEvent
import app.chat.event.MessageDisplayedEvent
import app.chat.event.MessageRecordingAudioEvent
import app.chat.event.MessageRecordingChumojiEvent
import app.chat.event.MessageSendingFileEvent
import app.chat.event.MessageSendingPhotoEvent
import app.chat.event.MessageSendingVideoEvent
import app.chat.event.MessageTypingEvent
import app.chat.history.MessageHistoryRequest
import app.dialog.proto.DialogInfo
import app.message.EditMessageRequest
import app.message.Message as Message2
import app.message.RemoveMessageRequest
import app.message.ScrapeUrlInfoRequest
import app.protocol.Envelope

/**
 * The override methods come from ProtocolModule.SessionModule. The six activity-event methods have
 * no override modifier, so they exist only on this class and are reachable only through a
 * MessagesModule reference.
 */
class MessagesModule(
    protocolSocket: ProtocolSocket,
) : BaseModule(protocolSocket), ProtocolModule.SessionModule {
    companion object {}

    init {
        // Types this module may send. Incoming-only types such as MessageSentEvent,
        // MessageRemovedEvent and MessageEditedEvent are left out, and MessageDeliveredEvent
        // appears here because markDelivered sends it. Add a type here before adding a method that
        // sends it.
        registerAllowedTypes(
            Envelope.MessageType.Message,
            Envelope.MessageType.RemoveMessageRequest,
            Envelope.MessageType.MessageHistoryRequest,
            Envelope.MessageType.MessageDeliveredEvent,
            Envelope.MessageType.MessageDisplayedEvent,
            Envelope.MessageType.MessageTypingEvent,
            Envelope.MessageType.MessageRecordingAudioEvent,
            Envelope.MessageType.MessageRecordingChumojiEvent,
            Envelope.MessageType.MessageSendingPhotoEvent,
            Envelope.MessageType.MessageSendingVideoEvent,
            Envelope.MessageType.MessageSendingFileEvent,
            Envelope.MessageType.EditMessageRequest,
            Envelope.MessageType.ScrapeUrlInfoRequest,
        )

        // These are the incoming types this module registers handlers for. MessageSentEvent,
        // MessageRemovedEvent and MessageEditedEvent appear only in this list.
        // RemoveMessageRequest, MessageHistoryRequest, EditMessageRequest and ScrapeUrlInfoRequest
        // appear only in the allowed list above. Message, the delivered and displayed events, and
        // the six activity events appear in both lists.
        registerHandlers(
            Envelope.MessageType.Message,
            Envelope.MessageType.MessageDeliveredEvent,
            Envelope.MessageType.MessageDisplayedEvent,
            Envelope.MessageType.MessageRemovedEvent,
            Envelope.MessageType.MessageSentEvent,
            Envelope.MessageType.MessageTypingEvent,
            Envelope.MessageType.MessageRecordingAudioEvent,
            Envelope.MessageType.MessageRecordingChumojiEvent,
            Envelope.MessageType.MessageSendingPhotoEvent,
            Envelope.MessageType.MessageSendingVideoEvent,
            Envelope.MessageType.MessageSendingFileEvent,
            Envelope.MessageType.MessageEditedEvent,
        )
    }

    /**
     * Sent through send, so the caller waits for a matching MessageResponse. Failures come back
     * inside ProtocolResult rather than as a thrown exception.
     */
    override suspend fun sendMessage(msg: Message2): ProtocolResult<Envelope.Payload.MessageResponse> =
        send(
            createPacket(
                type = Envelope.MessageType.Message,
                payload = Envelope.Payload.Message2(msg),
            ),
        )

    /**
     * Requests one page of a dialog's history. The paging values timeCursor, cursorId and
     * direction are copied into the request unchanged, and no range check is made on any of them
     * or on limit.
     */
    override suspend fun getHistory(
        dialogId: String,
        direction: MessageHistoryRequest.Direction,
        timeCursor: Long,
        cursorId: String,
        limit: Int,
    ): ProtocolResult<Envelope.Payload.MessageHistoryResponse> {
        // The parameters are declared in a different order from the request's fields. Named
        // arguments still bind each value to its own field, so a call with limit = 50 produces
        // pageSize = 50.
        val request = MessageHistoryRequest(
            direction = direction,
            dialogId = dialogId,
            timeCursor = timeCursor,
            pageSize = limit,
            cursorId = cursorId.orEmpty(),
        )

        // The same send call serves every request method, so its result type is inferred from each
        // method's declared return type. Here that type is MessageHistoryResponse.
        return send(
            createPacket(
                type = Envelope.MessageType.MessageHistoryRequest,
                payload = Envelope.Payload.MessageHistoryRequest(request),
            ),
        )
    }

    /**
     * Wraps the caller's complete Message in an EditMessageRequest and sends it under the
     * EditMessageRequest type. The reply is typed as EditMessageResponsePayload.
     */
    override suspend fun editMessage(msg: Message2): ProtocolResult<Envelope.Payload.EditMessageResponsePayload> =
        send(
            createPacket(
                type = Envelope.MessageType.EditMessageRequest,
                payload = Envelope.Payload.EditMessageRequestPayload(
                    EditMessageRequest(
                        msg = msg,
                    ),
                ),
            ),
        )

    /**
     * The url string is sent exactly as given, with no parsing or validation here. An empty or
     * malformed string reaches the other side unchanged, and any problem can only come back inside
     * the ProtocolResult.
     */
    override suspend fun scrapeUrlInfo(url: String): ProtocolResult<Envelope.Payload.ScrapeUrlInfoResponseCase> =
        send(
            createPacket(
                type = Envelope.MessageType.ScrapeUrlInfoRequest,
                payload = Envelope.Payload.ScrapeUrlInfoRequestCase(
                    ScrapeUrlInfoRequest(
                        url = url,
                    ),
                ),
            ),
        )

    /**
     * The activity methods below all use enqueue instead of send. They return Unit, so the
     * caller never receives an answer or an error for these events.
     */
    suspend fun sendRecordingAudioEvent(
        dialogId: String,
        timestamp: Long,
    ) {
        // The audio and chumoji events fill a field named dialogId. The file, photo, typing and
        // video events fill dialog_id instead. Anyone adding a new event must use the field name
        // its own event class declares.
        enqueue(
            createPacket(
                type = Envelope.MessageType.MessageRecordingAudioEvent,
                payload = Envelope.Payload.MessageRecordingAudioEvent(
                    MessageRecordingAudioEvent(
                        timestamp = timestamp,
                        dialogId = dialogId,
                    ),
                ),
            ),
        )
    }

    /**
     * This method has the same shape as sendRecordingAudioEvent. Only the MessageType and the
     * payload class differ, and the two must name the same event.
     */
    suspend fun sendRecordingChumojiEvent(
        dialogId: String,
        timestamp: Long,
    ) {
        // The timestamp is forwarded without conversion. Its unit and origin are entirely the
        // caller's choice.
        enqueue(
            createPacket(
                type = Envelope.MessageType.MessageRecordingChumojiEvent,
                payload = Envelope.Payload.MessageRecordingChumojiEvent(
                    MessageRecordingChumojiEvent(
                        timestamp = timestamp,
                        dialogId = dialogId,
                    ),
                ),
            ),
        )
    }

    suspend fun sendFileEvent(
        dialogId: String,
        timestamp: Long,
    ) {
        // enqueue returns nothing to the caller. If this event is lost or rejected, nothing
        // reaches this method or its caller.
        enqueue(
            createPacket(
                type = Envelope.MessageType.MessageSendingFileEvent,
                payload = Envelope.Payload.MessageSendingFileEvent(
                    MessageSendingFileEvent(
                        timestamp = timestamp,
                        dialog_id = dialogId,
                    ),
                ),
            ),
        )
    }

    suspend fun sendPhotoEvent(
        dialogId: String,
        timestamp: Long,
    ) {
        // The envelope type and the payload wrapper must name the same event. Pairing
        // MessageSendingPhotoEvent with a different payload class would produce a packet whose
        // type does not match its body.
        enqueue(
            createPacket(
                type = Envelope.MessageType.MessageSendingPhotoEvent,
                payload = Envelope.Payload.MessageSendingPhotoEvent(
                    MessageSendingPhotoEvent(
                        timestamp = timestamp,
                        dialog_id = dialogId,
                    ),
                ),
            ),
        )
    }

    /**
     * Because this method is fire-and-forget, calling it repeatedly while the user types only
     * queues more packets. No result is awaited between calls.
     */
    suspend fun sendTypingEvent(
        dialogId: String,
        timestamp: Long,
    ) {
        enqueue(
            createPacket(
                type = Envelope.MessageType.MessageTypingEvent,
                payload = Envelope.Payload.MessageTypingEvent(
                    MessageTypingEvent(
                        timestamp = timestamp,
                        dialog_id = dialogId,
                    ),
                ),
            ),
        )
    }

    suspend fun sendVideoEvent(
        dialogId: String,
        timestamp: Long,
    ) {
        // As with the other media events, the only values carried are timestamp and dialog_id.
        // Nothing identifies the video itself.
        enqueue(
            createPacket(
                type = Envelope.MessageType.MessageSendingVideoEvent,
                payload = Envelope.Payload.MessageSendingVideoEvent(
                    MessageSendingVideoEvent(
                        timestamp = timestamp,
                        dialog_id = dialogId,
                    ),
                ),
            ),
        )
    }

    /**
     * The caller's target is placed in the request field named type, alongside message_id. The
     * reply comes back typed as RemoveMessageResponse.
     */
    override suspend fun removeMessage(
        messageId: String,
        target: RemoveMessageRequest.RemoveTarget,
    ): ProtocolResult<Envelope.Payload.RemoveMessageResponse> =
        send(
            createPacket(
                type = Envelope.MessageType.RemoveMessageRequest,
                payload = Envelope.Payload.RemoveMessageRequestBody(
                    RemoveMessageRequest(
                        message_id = messageId,
                        type = target,
                    ),
                ),
            ),
        )

    /**
     * Unlike the activity events, this displayed event goes through send, so the caller waits
     * for a reply typed as MessageDisplayedEvent. The dialog is sent as a DialogInfo wrapper here,
     * whereas the other events carry a plain dialogId field.
     */
    override suspend fun markDisplayed(
        messageId: String,
        dialogId: String,
        timestamp: Long,
    ): ProtocolResult<Envelope.Payload.MessageDisplayedEvent> =
        send(
            createPacket(
                type = Envelope.MessageType.MessageDisplayedEvent,
                payload = Envelope.Payload.MessageDisplayedEvent(
                    MessageDisplayedEvent(
                        message_id = messageId,
                        timestamp = timestamp,
                        dialog_info = DialogInfo(dialogId = dialogId),
                    ),
                ),
            ),
        )

    /**
     * Although this is an interface override, it returns Unit through enqueue, unlike
     * markDisplayed, which waits for a reply. Both send messageId and timestamp. Here, though, the
     * dialog is a plain dialog_id string, while markDisplayed wraps it in a DialogInfo.
     */
    override suspend fun markDelivered(
        messageId: String,
        dialogId: String,
        timestamp: Long,
    ) {
        // MessageDeliveredEvent is in both the allowed and the handler lists, so the same type is
        // sent from here and also handled when it arrives.
        enqueue(
            createPacket(
                type = Envelope.MessageType.MessageDeliveredEvent,
                payload = Envelope.Payload.MessageDeliveredEvent(
                    MessageDeliveredEvent(
                        message_id = messageId,
                        timestamp = timestamp,
                        dialog_id = dialogId,
                    ),
                ),
            ),
        )
    }
}
