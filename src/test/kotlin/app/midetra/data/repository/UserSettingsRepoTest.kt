/*
 * Checks that UserSettingsRepo returns UserSettings.defaults() before anything is saved, and that
 * a new repository on the same Context reads back a saved value.
 */
package app.midetra.data.repository

import app.midetra.domain.model.UserSettings
import app.midetra.protocol.ProtocolSocket
import app.midetra.protocol.modules.ProfileModule
import app.midetra.protocol.utils.TlsSocketFactory
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Settings are kept in preferences: defaults until saved, then the saved value, also after a restart. */
@RunWith(RobolectricTestRunner::class)
class UserSettingsRepoTest {
    /**
     * Both repositories built in the test share this module.
     */
    private val profileModule = ProfileModule(ProtocolSocket("127.0.0.1", 1, TlsSocketFactory()))

    @Test
    fun savedSettingsOutliveTheRepositoryAndDefaultsComeFirst() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        val repo = UserSettingsRepo(context, profileModule)
        // Before any save, the repository returns exactly the defaults.
        assertEquals(UserSettings.defaults(), repo.getSettings())

        val hidden = UserSettings(UserSettings.Privacy(false))
        repo.saveSettings(hidden)

        // A second repository on the same Context emits the saved value first, so the value is not
        // held only by the first instance.
        assertEquals(hidden, UserSettingsRepo(context, profileModule).observeSettings().first())
    }
}
