/*
 * Builds DeveloperMenuViewModel over DeveloperPreferencesStore on the Robolectric application and
 * drives its items through their callbacks. items reads the current state, and item picks the only
 * item of a type, failing on none or several. The first test turns the NewNeuralNetworkSwitch on,
 * sees FaceTrackingGpuSwitch appended, and reads the setting back from a second view model. The
 * second test shares with no logs, then with one file, then clears, checking the event each step
 * emits.
 */
package app.midetra.devmenu

import android.os.Looper
import app.midetra.data.repository.DeveloperPreferencesStore
import app.midetra.devmenu.items.DeveloperMenuButtonItem
import app.midetra.devmenu.items.DeveloperMenuSwitchItem
import app.midetra.events2.ShareEvent
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The developer menu: the processor switch is stored and brings the GPU switch; crash logs are shared or reported missing. */
@RunWith(RobolectricTestRunner::class)
class DeveloperMenuViewModelTest {
    private val app = RuntimeEnvironment.getApplication()
    private val viewModel = DeveloperMenuViewModel(app, DeveloperPreferencesStore(app))

    private fun items() = viewModel.state.value.items
    private inline fun <reified T> item() = items().filterIsInstance<T>().single()
    /**
     * The main Looper is idled first so that posted events arrive before reading; value!! throws
     * if no events were set.
     */
    private fun events() = shadowOf(Looper.getMainLooper()).idle().let { viewModel.events.value!!.toList() }

    @Test
    fun newProcessorBringsTheGpuSwitchAndIsKept() {
        assertTrue(items().none { it is DeveloperMenuSwitchItem.FaceTrackingGpuSwitch })
        item<DeveloperMenuSwitchItem.NewNeuralNetworkSwitch>().onSwitchChanged.invoke(true)
        assertTrue(items().last() is DeveloperMenuSwitchItem.FaceTrackingGpuSwitch)
        // A menu opened later reads the setting back from storage.
        val reopened = DeveloperMenuViewModel(app, DeveloperPreferencesStore(app))
        assertTrue(reopened.state.value.items.filterIsInstance<DeveloperMenuSwitchItem.NewNeuralNetworkSwitch>().single().isChecked)
    }

    @Test
    fun crashLogsAreSharedThenClearedAndMissingOnesAreReported() {
        item<DeveloperMenuButtonItem.ShareCrashLogsButton>().onClick.invoke()
        assertEquals(listOf(NoFilesMessage.INSTANCE), events())

        // The log lives in the folder "midetra_crash_logs" under filesDir, which mkdirs creates
        // first.
        val log = File(File(app.filesDir, "midetra_crash_logs").apply { mkdirs() }, "crash.txt").apply { writeText("trace") }
        item<DeveloperMenuButtonItem.ShareCrashLogsButton>().onClick.invoke()
        // last() is used because the events list still holds the earlier NoFilesMessage.
        assertEquals(listOf(log), (events().last() as ShareEvent.Files).files)

        item<DeveloperMenuButtonItem.ClearCrashLogsButton>().onClick.invoke()
        assertEquals(CrashLogsClearedMessage.INSTANCE, events().last())
        assertTrue(!log.exists())
    }
}
