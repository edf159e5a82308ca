/*
 * Checks that NtpTimeSource, built on a Kronos clock that has never synced, falls back to the
 * system time source and reports no time since a sync.
 */
package app.clock

import com.lyft.kronos.AndroidClockFactory
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NtpTimeSourceTest {

    @Test
    fun unsyncedClockFallsBackToTheSystemTime() {
        // never synced, so Kronos has no NTP time and nothing is sent
        val kronos = AndroidClockFactory.createKronosClock(RuntimeEnvironment.getApplication(), null, listOf("localhost"))
        val source = NtpTimeSource(kronos, SystemTimeSource())
        // The bounds are read just before and just after the call, so any system time taken inside
        // it passes.
        val before = System.currentTimeMillis()
        val time = source.getCurrentTime()
        assertNull(time.timeSinceLastNtpSyncMs)
        assertTrue(time.posixTimeMs >= before && time.posixTimeMs <= System.currentTimeMillis())
    }
}
