package app.midetra.events

import app.midetra.data.model.DialogMeta
import app.midetra.data.model.MessageData
import app.midetra.protocol.utils.ofLong
import app.protocol.message.Message2
import app.protocol.Envelope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull

/**
 * Maps message payloads to MessageEvent; unknown payloads and a sent event without a message are
 * filtered out. All typing-style payloads collapse into InProcess, told apart only by
 * TypingAction, so a new activity kind needs both a branch and an enum entry. The edited branch
 * builds a partial Message2 from the edit fields, so consumers must treat the resulting
 * MessageData as a delta: only id, text, attachments and edit time carry data. Displayed and
 * removed events attach DialogMeta only when dialogInfo is present, otherwise null; the displayed
 * branch copies fields one by one while the removed branch uses the DialogMeta constructor taking
 * the info directly.
 */
fun Flow<Envelope.Payload>.transformMessageEvents(): Flow<MessageEvent> {
    return mapNotNull { payload ->
        when (payload) {
            is Envelope.Payload.Message2 -> MessageEvent.NewMessage(
                message = MessageData.fromMessage(message = payload.id)
            )

            is Envelope.Payload.MessageSentEvent -> payload.id.message?.let { message2 ->
                MessageEvent.StatusSent(
                    message = MessageData.fromMessage(message = message2)
                )
            }

            is Envelope.Payload.MessageDeliveredEvent -> payload.id.let { messageDeliveredEvent ->
                MessageEvent.StatusDelivered(
                    messageId = messageDeliveredEvent.messageId,
                    dialogId = messageDeliveredEvent.dialogId,
                    timestamp = messageDeliveredEvent.timestamp
                )
            }

            is Envelope.Payload.MessageDisplayedEvent -> payload.id.let { messageDisplayedEvent ->
                MessageEvent.StatusDisplayed(
                    messageId = messageDisplayedEvent.messageId,
                    dialogInfo = messageDisplayedEvent.dialogInfo?.let { dialogUnreadInfo ->
                        DialogMeta(
                            dialogId = dialogUnreadInfo.dialogId,
                            firstUnreadTimestamp = dialogUnreadInfo.firstUnreadTimestamp,
                            unreadCount = dialogUnreadInfo.unreadCount
                        )
                    },
                    timestamp = messageDisplayedEvent.timestamp
                )
            }

            is Envelope.Payload.MessageRemovedEvent -> payload.id.let { messageRemovedEvent ->
                MessageEvent.MessageRemoved(
                    messageId = messageRemovedEvent.messageId,
                    dialogInfo = messageRemovedEvent.dialogInfo?.let { dialogUnreadInfo ->
                        DialogMeta(dialogUnreadInfo)
                    },
                    timestamp = messageRemovedEvent.timestamp
                )
            }

            is Envelope.Payload.MessageTypingEvent -> MessageEvent.InProcess(
                action = MessageEvent.TypingAction.TYPING,
                dialogId = payload.id.dialogId
            )

            is Envelope.Payload.MessageSendingPhotoEvent -> MessageEvent.InProcess(
                action = MessageEvent.TypingAction.SENDING_PHOTO,
                dialogId = payload.id.dialogId
            )

            is Envelope.Payload.MessageSendingVideoEvent -> MessageEvent.InProcess(
                action = MessageEvent.TypingAction.SENDING_VIDEO,
                dialogId = payload.id.dialogId
            )

            is Envelope.Payload.MessageRecordingAudioEvent -> MessageEvent.InProcess(
                action = MessageEvent.TypingAction.RECORDING_AUDIO,
                dialogId = payload.id.dialogId
            )

            is Envelope.Payload.MessageRecordingChumojiEvent -> MessageEvent.InProcess(
                action = MessageEvent.TypingAction.RECORDING_CHUMOJI,
                dialogId = payload.id.dialogId
            )

            is Envelope.Payload.MessageSendingFileEvent -> MessageEvent.InProcess(
                action = MessageEvent.TypingAction.SENDING_FILE,
                dialogId = payload.id.dialogId
            )

            is Envelope.Payload.MessageEditedEventPayload -> payload.id.let { messageEditedEvent ->
                MessageEvent.MessageEdited(
                    // Partial message built from the edit event; other fields keep their defaults
                    message = MessageData.fromMessage(
                        Message2(
                            id = messageEditedEvent.messageId,
                            text = messageEditedEvent.text,
                            attachments = messageEditedEvent.attachmentsList,
                            editTimestamp = messageEditedEvent.editTimestamp.ofLong()
                        )
                    )
                )
            }

            else -> null
        }
    }
}
