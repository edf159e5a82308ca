/*
 * Maps protocol payloads onto message events: new messages, changes to sent, delivered, displayed
 * or removed status, edits, and typing-style activity indicators. Every other payload is dropped.
 * Each recognised payload yields exactly one MessageEvent, in the order the payloads arrive on the
 * stream.
 */
package app.midetra.events

import app.midetra.data.model.DialogMeta
import app.midetra.data.model.MessageData
import app.midetra.protocol.utils.ofLong
import app.message.Message as Message2
import app.protocol.Envelope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull

/**
 * Status events carry different amounts of data. A sent event rebuilds full MessageData from its
 * embedded message and is skipped when that message is null. Delivered, displayed and removed
 * events carry only ids and a timestamp. Displayed and removed events may also carry unread info
 * for the dialog as a DialogMeta, which is null when the payload has none. Displayed builds the
 * DialogMeta from three fields, while removed passes the whole info object to a DialogMeta
 * constructor.
 */
fun Flow<Envelope.Payload>.transformMessageEvents(): Flow<MessageEvent> {
    // Six activity payloads collapse into InProcess, each with its own TypingAction tag and the
    // dialog id. An edit arrives without a full message, so a Message2 is assembled from the id,
    // text, attachments and editTimestamp, which is converted via ofLong. That message goes
    // through the same MessageData.fromMessage path used for new and sent messages. Unmatched
    // payloads map to null, and mapNotNull drops them.
    return mapNotNull { payload ->
        when (payload) {
            is Envelope.Payload.Message2 -> MessageEvent.NewMessage(
                MessageData.fromMessage(message = payload.id)
            )

            is Envelope.Payload.MessageSentEvent -> payload.id.message?.let { message2 ->
                MessageEvent.StatusSent(
                    MessageData.fromMessage(message = message2)
                )
            }

            is Envelope.Payload.MessageDeliveredEvent -> payload.id.let { messageDeliveredEvent ->
                MessageEvent.StatusDelivered(
                    messageDeliveredEvent.message_id,
                    messageDeliveredEvent.dialog_id,
                    messageDeliveredEvent.timestamp
                )
            }

            is Envelope.Payload.MessageDisplayedEvent -> payload.id.let { messageDisplayedEvent ->
                MessageEvent.StatusDisplayed(
                    messageDisplayedEvent.message_id,
                    messageDisplayedEvent.dialog_info?.let { dialogUnreadInfo ->
                        DialogMeta(
                            dialogUnreadInfo.dialogId,
                            dialogUnreadInfo.firstUnreadTimestamp,
                            dialogUnreadInfo.unreadCount
                        )
                    },
                    messageDisplayedEvent.timestamp
                )
            }

            is Envelope.Payload.MessageRemovedEvent -> payload.id.let { messageRemovedEvent ->
                MessageEvent.MessageRemoved(
                    messageRemovedEvent.messageId,
                    messageRemovedEvent.dialogInfo?.let { dialogUnreadInfo ->
                        DialogMeta(dialogUnreadInfo)
                    },
                    messageRemovedEvent.timestamp
                )
            }

            is Envelope.Payload.MessageTypingEvent -> MessageEvent.InProcess(
                MessageEvent.TypingAction.TYPING,
                payload.id.dialog_id
            )

            is Envelope.Payload.MessageSendingPhotoEvent -> MessageEvent.InProcess(
                MessageEvent.TypingAction.SENDING_PHOTO,
                payload.id.dialog_id
            )

            is Envelope.Payload.MessageSendingVideoEvent -> MessageEvent.InProcess(
                MessageEvent.TypingAction.SENDING_VIDEO,
                payload.id.dialog_id
            )

            is Envelope.Payload.MessageRecordingAudioEvent -> MessageEvent.InProcess(
                MessageEvent.TypingAction.RECORDING_AUDIO,
                payload.id.dialogId
            )

            is Envelope.Payload.MessageRecordingChumojiEvent -> MessageEvent.InProcess(
                MessageEvent.TypingAction.RECORDING_CHUMOJI,
                payload.id.dialogId
            )

            is Envelope.Payload.MessageSendingFileEvent -> MessageEvent.InProcess(
                MessageEvent.TypingAction.SENDING_FILE,
                payload.id.dialog_id
            )

            is Envelope.Payload.MessageEditedEventPayload -> payload.id.let { messageEditedEvent ->
                MessageEvent.MessageEdited(
                    // Partial message built from the edit event; other fields keep their defaults
                    MessageData.fromMessage(
                        Message2(
                            id = messageEditedEvent.messageId,
                            text = messageEditedEvent.text,
                            attachments = messageEditedEvent.attachments,
                            editTimestamp = messageEditedEvent.editTimestamp.ofLong()
                        )
                    )
                )
            }

            else -> null
        }
    }
}
