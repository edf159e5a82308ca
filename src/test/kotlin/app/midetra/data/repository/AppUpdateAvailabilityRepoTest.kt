/*
 * Checks that AppUpdateAvailabilityRepo, with its feature toggle on, comes back with an
 * AppError.UnknownError when the device has no Play Store. It must not hang or crash. The call
 * starts on the test thread, the main looper is idled so that callbacks posted to it can run, and
 * only then is the result awaited.
 */
package app.midetra.data.repository

import android.os.Looper
import app.midetra.domain.model.AppError
import io.magic.remoteconfig.features.FeatureToggleConfig
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Play Core's answer without a Play Store on the device comes back as a failure, not a hang or a crash. */
@RunWith(RobolectricTestRunner::class)
class AppUpdateAvailabilityRepoTest {
    @Test
    fun withoutThePlayStoreTheUpdateQueryFails() {
        // The lambda hands the repo a toggle config built with true.
        val repo = AppUpdateAvailabilityRepo(RuntimeEnvironment.getApplication()) { FeatureToggleConfig(true) }
        // Unconfined with UNDISPATCHED runs queryPurchases right away on this thread, up to its
        // first suspension, so the request has started before the looper is idled.
        val answer = GlobalScope.async(Dispatchers.Unconfined, CoroutineStart.UNDISPATCHED) { repo.queryPurchases() }
        // Runs whatever the request posted to the paused main looper. Without this, the await
        // below could wait on a callback that never runs.
        shadowOf(Looper.getMainLooper()).idle()

        // errorOrNull gives the failure's error, and it must be an UnknownError.
        assertTrue(runBlocking { answer.await() }.errorOrNull() is AppError.UnknownError)
    }
}
