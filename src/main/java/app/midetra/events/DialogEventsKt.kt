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
                payload.id.dialog_id
            )

            is Envelope.Payload.DialogCreatedEvent -> payload.id.dialog?.let { dialog ->
                DialogEvent.Created(Dialog2.Companion.fromDialog(dialog))
            }

            is Envelope.Payload.DialogRemovedEvent -> DialogEvent.Removed(
                payload.id.dialog_id
            )

            is Envelope.Payload.DialogMutedEventCase -> payload.id.let { dialogMutedEvent ->
                DialogEvent.Muted(
                    dialogMutedEvent.dialog_id,
                    dialogMutedEvent.till_timestamp.toLong()
                )
            }

            is Envelope.Payload.DialogUnmutedEventCase -> DialogEvent.Unmuted(
                payload.id.dialog_id
            )

            else -> null
        }
    }
}
