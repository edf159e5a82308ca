package app.midetra.onboarding

import app.midetra.R
import android.view.View
import app.midetra.home2.HomeController
import app.midetra.navigation.Destination
import app.midetra.onboarding.help.OnboardingHelpController
import app.midetra.onboarding.assets_downloading.DownloadingController
import app.midetra.onboarding.controller.StartController
import app.midetra.onboarding.mobile.EnterMobileController
import app.midetra.onboarding.smscode.EnterCodeController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** Sign-up from the program's start against the server stand-in: the start screen, phone number, SMS code. */
class SignUpTest : JobTestBase() {
    private lateinit var screens: ScreenDriver

    @Before
    fun start() {
        screens = ScreenDriver(program, serverStandIn)
    }

    @Test
    fun startTapOpensTheAssetDownload() = with(screens) {
        awaitTop<StartController>().tap(R.id.start_start_button)
        awaitTop<DownloadingController>()
        // Unit makes the with block, and so the test function, return Unit rather than the
        // controller awaitTop gives back, since JUnit runs only test methods that return void.
        Unit
    }

    @Test
    fun signUpByPhoneReachesContacts() = with(screens) {
        val userId = signUp()
        // signUp returns the new user's id, and the store keeps the msisdn as one Long with the
        // country digits in front.
        assertEquals(380507770002, synchronized(store) { store.users.getValue(userId).msisdn })
        // Home under the contacts step, so leaving onboarding lands there
        assertTrue(backstack.first().controller is HomeController)
    }

    @Test
    fun tooShortNumberIsRefused() = with(screens) {
        val screen = submitPhone("12")
        val message = RuntimeEnvironment.getApplication().getString(R.string.error_too_short)
        // takeIf yields null until the info view shows the localized too-short message, so await
        // keeps polling until it does.
        await { message.takeIf { screen.text(R.id.infoView) == it } }
        assertTrue(top() is EnterMobileController)
    }

    @Test
    fun wrongCodeIsRefused() = with(screens) {
        submitPhone("507770003")
        val codeScreen = awaitTop<EnterCodeController>()
        // singleOrNull gives null while no registration exists, and also while there is more than
        // one, so this waits for exactly one.
        val registration = await { synchronized(store) { store.registrations.values.singleOrNull() } }
        // Picks a code sure to differ from the one the server issued: 2222 when it issued 1111,
        // otherwise 1111.
        codeScreen.enterCode(if (registration.code == "1111") "2222" else "1111")
        val title = RuntimeEnvironment.getApplication().getString(R.string.alert_wrong_code_title)
        await { title.takeIf { shown(it) } }
        // After the refusal, the first digit box is empty again.
        assertEquals("", codeScreen.text(R.id.enter_code_digit1))
        assertTrue(top() is EnterCodeController)
    }

    @Test
    fun signInChoiceEntersByPhone() = with(screens) {
        // where the face scan leads
        open(Destination.OnboardingDestination.OnboardingAuthService)
        await { top().view?.findViewById<View>(R.id.auth_service_enter_by_phone) }.performClick()
        awaitTop<EnterMobileController>()
        Unit
    }

    @Test
    fun helpFromTheCodeScreenReachesTheServer() = with(screens) {
        submitPhone("507770004")
        awaitTop<EnterCodeController>().tap(R.id.enter_code_help_button)
        awaitTop<OnboardingHelpController>().apply {
            type(R.id.onboarding_help_email, "olena@example.com")
            type(R.id.onboarding_help_message, "no code came")
            await { view!!.findViewById<View>(R.id.onboarding_help_send_button).takeIf { it.isEnabled } }.performClick()
        }
        awaitTop<EnterCodeController>()
        val sent = await { synchronized(store) { store.feedback.singleOrNull() } }
        assertEquals("olena@example.com", sent["email"])
        // the number the code was sent to, then the message
        val (number, message) = sent.getValue("text").split("\n")
        // Only the digits of the first line are compared, so any spaces or plus sign in it do not
        // matter.
        assertEquals("380507770004" to "no code came", number.filter(Char::isDigit) to message)
    }
}
