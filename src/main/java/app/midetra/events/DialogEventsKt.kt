package app.midetra.events

import app.midetra.data.model.Dialog2
import app.protocol.Envelope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull

/**
 * Maps dialog payloads to DialogEvent and drops the rest. A created event with a null dialog
 * yields null and is skipped rather than emitted empty.
 */
fun Flow<Envelope.Payload>.transformDialogEvents(): Flow<DialogEvent> {
    return mapNotNull { payload ->
        when (payload) {
            is Envelope.Payload.DialogAcceptedEvent -> DialogEvent.Accepted(
                dialogId = payload.id.dialogId
            )

            is Envelope.Payload.DialogCreatedEvent -> payload.id.dialog?.let { dialog ->
                DialogEvent.Created(dialog = Dialog2.fromDialog(dialog = dialog))
            }

            is Envelope.Payload.DialogRemovedEvent -> DialogEvent.Removed(
                dialogId = payload.id.dialogId
            )

            is Envelope.Payload.DialogMutedEventCase -> payload.id.let { dialogMutedEvent ->
                DialogEvent.Muted(
                    dialogId = dialogMutedEvent.dialogId,
                    tillTimestamp = dialogMutedEvent.tillTimestamp
                )
            }

            is Envelope.Payload.DialogUnmutedEventCase -> DialogEvent.Unmuted(
                dialogId = payload.id.dialogId
            )

            else -> null
        }
    }
}
