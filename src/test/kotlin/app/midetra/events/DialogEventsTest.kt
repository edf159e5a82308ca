/*
 * Feeds a fixed flow of three protocol envelopes through transformDialogEvents and checks the
 * dialog events that come out: a created event whose dialog is null yields nothing, while mute and
 * accept carry over with their dialog ids.
 */
package app.midetra.events

import app.protocol.Envelope
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class DialogEventsTest {

    @Test
    fun createdWithoutDialogIsSkippedAndMuteKeepsItsTimestamp() = runBlocking {
        val events = flowOf(
            Envelope.Payload.DialogCreatedEvent(app.dialog.event.DialogCreatedEvent(dialog = null)),
            Envelope.Payload.DialogMutedEventCase(app.dialog.event.DialogMutedEvent("d1", 120)),
            Envelope.Payload.DialogAcceptedEvent(app.dialog.event.DialogAcceptedEvent("d2")),
        ).transformDialogEvents().toList()

        // The mute's 120 goes in as an Int and must come out equal to the Long 120L; the created
        // event leaves no entry in the list.
        assertEquals(listOf(DialogEvent.Muted("d1", 120L), DialogEvent.Accepted("d2")), events)
    }
}
