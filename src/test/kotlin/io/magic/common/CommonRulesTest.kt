/*
 * Checks the shared helpers in io.magic.common against fixed inputs. These cover phone parsing and
 * formatting, relative and elapsed time text, version ordering, media types and file names, and
 * emoji detection. They also cover bitmap scaling, the keyed mutex, the session scope, the network
 * monitor and network time. Several tests use process-wide objects such as PhoneUtils.INSTANCE,
 * SessionScope and NetworkMonitor, whose state carries across calls. The bitmap tests run in
 * native graphics mode so that real pixels can be read back.
 */
package io.magic.common

import android.graphics.Bitmap
import io.magic.common.util.EmojiUtils
import io.magic.common.util.BitmapUtilsKt
import java.io.File
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class CommonRulesTest {

    @Test
    fun phoneValidationBranches() {
        val phones = PhoneUtils.INSTANCE
        // The region is set on the shared instance before parsing, so numbers written without a
        // plus are read against it.
        phones.setRegion("DE")
        val mobile = phones.parse("+49 1512 3456789")!!
        val fixedLine = phones.parse("030 12345678")!!
        assertTrue(phones.isValidMobile(mobile, false))
        assertFalse(phones.isValidMobile(fixedLine, false))
        // The second argument lets a fixed-line number pass; a number that is too short still
        // fails even with it.
        assertTrue(phones.isValidMobile(fixedLine, true))
        assertFalse(phones.isValidMobile(phones.parse("+49 12")!!, true))
        assertNull(phones.parse("not a number"))
        // without a plus, the number is first read as international
        assertEquals(49, phones.parseWithFallback("4915123456789")!!.countryCode)
        assertEquals("+49 1512 3456789", phones.format(mobile, true))
        // With true, format gives the spaced form with a plus; with false, it gives only the
        // digits.
        assertEquals("4915123456789", phones.format(mobile, false))
    }

    @Test
    fun relativeTimeThresholds() {
        val formatter = TimeFormatter.RelativeTimeFormatter(RuntimeEnvironment.getApplication())
        val now = DateTime.now()
        // A negative timestamp gives an empty string. Each case sits inside its range: 59 minutes
        // is still under an hour, 15 days reads as 2 weeks, 40 days as 1 month, and 7 months falls
        // into the last text.
        assertEquals("", formatter.format(-1L))
        assertEquals("just now", formatter.format(now.minusMinutes(59).millis))
        assertEquals("2 hours ago", formatter.format(now.minusHours(2).millis))
        assertEquals("1 day ago", formatter.format(now.minusDays(1).millis))
        assertEquals("2 weeks ago", formatter.format(now.minusDays(15).millis))
        assertEquals("1 month ago", formatter.format(now.minusDays(40).millis))
        assertEquals("long time ago", formatter.format(now.minusMonths(7).millis))
        // One millisecond under an hour prints minutes and seconds; a full hour switches to the
        // zero-padded form with hours.
        assertEquals("59:59", TimeFormatter.ElapsedFormatter.format(3_599_999L))
        assertEquals("01:00:00", TimeFormatter.ElapsedFormatter.format(3_600_000L))
    }

    @Test
    fun versionsCompareByNumericParts() {
        val versions = VersionComparator.INSTANCE
        // Parts compare from the left as numbers. For 1.2.10 against 1.3.0, the second part (2
        // against 3) decides. For 2.0 against 1.9.9, the first part decides. Here the beta suffix
        // and a trailing zero part leave two versions equal, and null sorts before any version.
        assertTrue(versions.compare("1.2.10", "1.3.0") < 0)
        assertTrue(versions.compare("2.0", "1.9.9") > 0)
        assertEquals(0, versions.compare("1.2.0-beta", "1.2"))
        assertEquals(-1, versions.compare(null, "1.0"))
        assertEquals(1, versions.compare("1.0", null))
    }

    @Test
    fun mimeTypesAndFileNames() {
        assertEquals(MediaType2.IMAGE_PNG, MediaType.fromMimeType("IMAGE/PNG"))
        assertEquals(MediaType2.UNKNOWN, MediaType2.fromMimeType("image/webp"))
        // With true, the file goes into a subfolder named after the type, and its name gets a type
        // tag and an .mp4 ending. With false, the name is the bare base name.
        val file = MediaType2.VIDEO.createFile(File("/data"), "clip", true)
        assertEquals("/data/video", file.parent)
        assertTrue(file.name.startsWith("clip\u0152video_") && file.name.endsWith(".mp4"))
        assertEquals("voice", MediaType2.AUDIO.createFile(File("/data"), "voice", false).name)
    }

    @Test
    fun emojiToStickers() {
        assertEquals(listOf("face_01_smile_human"), EmojiUtils.convertEmojiToStickerId("hi \uD83D\uDE07"))
        assertTrue(EmojiUtils.isSingleEmoji("ok \uD83D\uDE02"))
        assertFalse(EmojiUtils.containsEmoji("plain"))
    }

    @Test
    fun aTagSequenceFlagIsOneEmoji() {
        // England's flag: a black flag, five tag letters and the cancel tag
        assertTrue(EmojiUtils.isSingleEmoji("\uD83C\uDFF4\uDB40\uDC67\uDB40\uDC62\uDB40\uDC65\uDB40\uDC6E\uDB40\uDC67\uDB40\uDC7F"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aTallPhotoShrinksWithin720Wide() {
        // A width of 720 from 1000 means a factor of 0.72, so 1700 becomes about 1224, which is
        // within 1280.
        val small = BitmapUtilsKt.compressTo720p(Bitmap.createBitmap(1000, 1700, Bitmap.Config.ARGB_8888), false)
        assertEquals(720, small.width)
        assertTrue(small.height <= 1280)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun bitmapsShrinkTo720pAndFlip() {
        val bitmap = Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888)
        bitmap.setPixel(0, 0, 0xFFFF0000.toInt())
        val small = BitmapUtilsKt.compressTo720p(bitmap, false)
        // 2000 × 1000 scaled to 1280 wide uses a factor of 0.64, giving 640 high; flipY then moves
        // the red pixel at row 0 to the last row, 999.
        assertEquals(1280 to 640, small.width to small.height)
        val flipped = BitmapUtilsKt.flipY(bitmap, false)
        assertEquals(0xFFFF0000.toInt(), flipped.getPixel(0, 999))
    }

    @Test
    fun keyedMutexSerialisesOneKey() = runBlocking {
        val mutex = KeyedMutex()
        // Key a is held. Locking b must not wait on it, while a second lock on a suspends until a
        // is unlocked.
        mutex.lock("a")
        val second = async { mutex.lock("b"); mutex.unlock("b"); "b free" }
        val waiting = launch { mutex.lock("a") }
        assertEquals("b free", second.await())
        delay(50)
        // After 50 ms the waiter is still suspended. Unlocking a hands the lock to the waiter, so
        // a stays locked until it is unlocked again. Unlocking a key that is not held throws
        // IllegalStateException.
        assertTrue(waiting.isActive)
        mutex.unlock("a")
        waiting.join()
        assertTrue(mutex.isLocked("a"))
        mutex.unlock("a")
        assertFalse(mutex.isLocked("a"))
        assertTrue(runCatching { mutex.unlock("none") }.exceptionOrNull() is IllegalStateException)
    }

    @Test
    fun sessionScopeCancelsChildrenAndStaysUsable() = runBlocking {
        val job = SessionScope.instance.launch { delay(60_000) }
        // cancelAll cancels the running child, yet the scope still accepts new launches
        // afterwards, as the completed deferred shows.
        SessionScope.cancelAll()
        job.join()
        assertTrue(job.isCancelled)
        val done = CompletableDeferred<Unit>()
        SessionScope.launch { done.complete(Unit) }
        done.await()
    }

    @Test
    fun networkMonitorReportsOffline() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        val connectivity = context.getSystemService(android.net.ConnectivityManager::class.java)
        // With no active network, refresh reads the state again, so both the flow's first value
        // and the state property report offline and no Wi-Fi.
        org.robolectric.Shadows.shadowOf(connectivity).setActiveNetworkInfo(null)
        io.magic.common.network.NetworkMonitor.refresh(context)
        val state = io.magic.common.network.NetworkMonitor.stateFlow.first()
        assertFalse(state.isOnline())
        assertFalse(io.magic.common.network.NetworkMonitor.state.isWifiConnected)
    }

    @Test
    fun networkTimeFallsBackToTheSystemClock() {
        val before = System.currentTimeMillis()
        // The result must fall between two system clock readings taken around the call.
        val time = NetworkTime.getCurrentTime()
        assertTrue(time >= before && time <= System.currentTimeMillis())
    }
}
