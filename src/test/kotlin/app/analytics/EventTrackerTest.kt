package app.analytics

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.amplitude.api.Amplitude
import io.magic.remoteconfig.features.FeatureFlag
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
// A sandbox of its own (its instrumentation set differs from the other tests'): EventTracker is
// configured once a process, and the program's start (StartTest) configures it too.
@Config(instrumentedPackages = ["app.analytics.eventtrackertest"])
class EventTrackerTest {

    private class Recorder : EventTracker.Service {
        val events = mutableListOf<String>()
        val properties = mutableListOf<String>()
        override val name: String? = "recorder"
        override fun attach(app: Application) {}
        override fun onEvent(event: AnalyticsEvent) {
            synchronized(events) { events += event.name + (event.parameters ?: "") }
        }
        override fun onProperty(property: UserProperty) {
            synchronized(properties) { properties += "${property.key}=${property.value}" }
        }
    }

    @Test
    fun queuesUntilConfigThenFiltersAndRoutesScreenEvents() {
        val recorder = Recorder()
        // queued before the config arrives, replayed after it
        EventTracker2.track(AnalyticsEvent.AlertEvent.AlertCancel("early"))
        EventTracker2.setPropertySafely(UserProperty.BuildCode(1))
        EventTracker2.setPropertySafely(UserProperty.BuildCode(2))
        EventTracker.init(RuntimeEnvironment.getApplication(), listOf(recorder)) {
            FeatureFlag.EnabledFeature(hashSetOf("push_click"))
        }
        val deadline = System.currentTimeMillis() + 60_000
        // Events that earlier tests in this process tracked are queued too and replayed before this one.
        while ("alert_cancel{alert=early}" !in recorder.events && System.currentTimeMillis() < deadline) Thread.sleep(10)

        EventTracker2.track(AnalyticsEvent.PushEvent.PushClick("message")) // filtered by name
        EventTracker2.track(AnalyticsEvent.ScreenEvent.ScreenOpen("chat")) // immediate: via ScreenTimeTracker
        EventTracker2.track(AnalyticsEvent.ScreenEvent.ScreenClose("chat"))

        // Properties that earlier tests in this process set (a signed-in user id) are queued too.
        assertEquals(listOf("build_code=2"), recorder.properties.filter { it.startsWith("build_code") })
        val events = recorder.events.dropWhile { it != "alert_cancel{alert=early}" }
        assertEquals(listOf("alert_cancel{alert=early}", "open_screen{screen=chat}"), events.take(2))
        assertEquals("screen_engagement", events[2].substringBefore('{'))
        assertEquals(3, events.size)
    }

    @Test
    fun amplitudeTrackerSetsUserIdOnTheSdk() {
        val tracker = AmplitudeTracker("test-key", false)
        tracker.attach(RuntimeEnvironment.getApplication())
        tracker.onProperty(UserProperty.UserIdProperty("user-42"))
        val deadline = System.currentTimeMillis() + 60_000 // the SDK sets it on its own thread
        while (Amplitude.getInstance().userId == null && System.currentTimeMillis() < deadline) Thread.sleep(10)
        assertEquals("user-42", Amplitude.getInstance().userId)
    }
}
