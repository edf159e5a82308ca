/*
 * Shows an AvatarEditOverlay in a bare container and clicks through its toggle and dismiss
 * buttons. It then checks the events the overlay reports and that its view leaves the container.
 */
package io.magic.views

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PopupsTest {
    private val container = FrameLayout(RuntimeEnvironment.getApplication())

    @Test
    fun overlayReportsEventsAndDismissesOnce() {
        val events = mutableListOf<AvatarEditEvent>()
        val overlay = AvatarEditOverlay()
        val view = overlay.show(ResLayouts.toggleLayout, container, null, { _, event -> events += event }, { })
        view.findViewById<View>(R.id.toggleButton).performClick()
        view.findViewById<View>(R.id.toggleDismissButton).performClick()
        // This click comes after dismissal and must report nothing, so events holds only the
        // toggle and a single Dismissed.
        view.findViewById<View>(R.id.toggleButton).performClick()
        assertTrue((events[0] as AvatarEditEvent.Toggled).enabled)
        assertEquals(listOf(AvatarEditEvent.Dismissed.instance), events.drop(1))
        // Runs main-looper work posted up to 400 ms ahead; after that the overlay's view must be
        // gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals(0, container.childCount)
    }
}
