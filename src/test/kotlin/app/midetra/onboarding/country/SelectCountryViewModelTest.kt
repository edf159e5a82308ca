/*
 * Checks the country picker's view model against a real SettingsData on Robolectric: the list
 * loads with the given country first and checked, then searches narrow it, and a pick is written
 * to the settings. LiveData values are delivered on the main looper, so the test idles that looper
 * before it reads them.
 */
package app.midetra.onboarding.country

import android.os.Looper
import app.midetra.avatars.Secret
import app.midetra.data.repository.SettingsData
import app.midetra.events2.ExitEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The country picker of the phone sign-up: search by name or dialing code, the pick is kept. */
@RunWith(RobolectricTestRunner::class)
class SelectCountryViewModelTest {
    private val settings = SettingsData(RuntimeEnvironment.getApplication(), Secret())
    private val viewModel = SelectCountryViewModel(RuntimeEnvironment.getApplication(), settings, "DE")

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun currentCountryFirstSearchByNameOrCodeAndPickIsSaved() {
        // Waits at most 500 rounds of 10 ms for the list to load, idling the main looper each
        // round so the posted value is delivered; if it never loads, the !! below fails.
        var waited = 0
        while (viewModel.countries.value == null && waited++ < 500) {
            Thread.sleep(10)
            idle()
        }
        val all = viewModel.countries.value!!
        assertEquals("DE", all.first().locale)
        assertTrue(all.first().isChecked)
        assertEquals("+49", all.first().code)

        // The search trims the query and ignores case, as the surrounding spaces and mixed case
        // still find only France.
        viewModel.setSearchQuery("  fRAnce ")
        assertEquals(listOf("FR"), viewModel.countries.value!!.map { it.locale })
        viewModel.setSearchQuery("+380")
        assertEquals(listOf("UA"), viewModel.countries.value!!.map { it.locale })
        viewModel.setSearchQuery("no such country")
        assertTrue(viewModel.countries.value!!.isEmpty())

        // Clears the search first so that the full list, with the new check mark, is what gets
        // checked below.
        viewModel.setSearchQuery("")
        viewModel.selectCountry("FR")
        // Lets the work that the selection posts run before the settings and events are read.
        idle()
        // The phone screen reads the region back through the same settings.
        assertEquals("FR", settings.region)
        assertEquals(listOf("FR"), viewModel.countries.value!!.filter { it.isChecked }.map { it.locale })
        assertTrue(viewModel.events.value!!.contains(ExitEvent.INSTANCE))
    }
}
