package app.midetra.onboarding.mobile

import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The phone field of sign-up formats the national part of the number for the picked country. */
@RunWith(RobolectricTestRunner::class)
class PhoneNumberTextWatcherTest {
    private val watcher = PhoneNumberTextWatcher("US")
    private val field = EditText(RuntimeEnvironment.getApplication()).apply { addTextChangedListener(watcher) }

    @Test
    fun nationalNumberIsFormattedAndCountryDigitsAreNotDoubled() {
        field.setText("2025550123")
        assertEquals("202-555-0123", field.text.toString())
        // Typed with the country's own digits in front, the code is not added a second time.
        field.setText("12025550123")
        assertEquals("202-555-0123", field.text.toString())

        watcher.setLocale("DE")
        field.setText("3012345678")
        assertEquals("30 12345678", field.text.toString())
    }
}
