package app.midetra.onboarding

import android.Manifest
import android.animation.ValueAnimator
import android.hardware.Camera
import app.midetra.R
import app.midetra.avatar.AvatarStateController
import app.midetra.avatar.mood.MoodAdapter
import androidx.recyclerview.widget.RecyclerView
import app.midetra.data.OrderRepository
import app.midetra.face.NoFaceScanTest
import app.midetra.face_scan.FaceScanController
import app.midetra.home2.HomeController
import app.midetra.navigation.Destination
import app.midetra.onboarding.controller.StartController
import app.midetra.onboarding.nickname.OnboardingNicknameController
import app.midetra.onboarding.smscode.EnterCodeController
import app.midetra.onboarding.user_info.contacts.ContactsController
import app.midetra.onboarding.user_info.name.OnboardingNameController
import app.midetra.settings.SettingsController
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A returning user signs in from the program's start: the packs downloaded, the scan screen, the phone and code, then
 * the personalization the server keeps (the skin's scan, downloaded at sign-in), contacts, name, nickname and the mood picker,
 * then Home; the mood picked reaches the server. Logged out in the settings, the user signs in again in the same run and goes on
 * as before: contacts, the mood picker, Home.
 */
@Config(shadows = [NoFaceScanTest.CameraWithViewAngle::class])
class ReturningUserTest : JobTestBase({
    serverStandIn.servePacks("shared", "human")
    serverStandIn.serveStates("happy")
    goOnline()
}) {
    @Before
    fun start() {
        addFrontCameraAllowed()
        // animations end at once, as on a test device with animations off: the idling looper would play the spinner's long turn out frame by frame
        ValueAnimator.setDurationScale(0f)
    }

    @Test
    fun returningUserGoesThroughContactsNameAndNicknameToHome() = with(ScreenDriver(program, serverStandIn)) {
        val userId = serverStandIn.returningUser(380507770030)
        awaitTop<StartController>().tap(R.id.start_start_button)
        awaitTop<FaceScanController>()
        submitPhone("507770030")
        val codeScreen = awaitTop<EnterCodeController>()
        codeScreen.enterCode(await { synchronized(store) { store.registrations.values.singleOrNull() } }.code)
        awaitTop<ContactsController>()
        allowContacts()
        // the owner's personalization, the skin's scan downloaded at sign-in
        assertEquals("human_scan1", await { runBlocking { GlobalContext.get().get<OrderRepository>().getLatestAsset().getOrNull() } }.id)
        awaitTop<OnboardingNameController>().apply {
            type(R.id.onboarding_validatable_field, "Olena")
            await { view!!.findViewById<android.view.View>(R.id.onboarding_name_next_button).takeIf { it.isEnabled } }.performClick()
        }
        awaitTop<OnboardingNicknameController>().apply {
            type(R.id.onboarding_validatable_field, "olena")
            await { view!!.findViewById<android.view.View>(R.id.onboarding_nickname_next_button).takeIf { it.isEnabled } }.performClick()
        }
        // the mood picker, for the avatar of the skin the server keeps: a mood answers a tap once its picture is drawn
        awaitTop<AvatarStateController>().apply {
            val list = view!!.findViewById<RecyclerView>(R.id.avatar_state_list)
            await { (list.adapter as MoodAdapter).currentList.singleOrNull()?.image?.takeIf { it.length() > 0 } }
            await { list.findViewHolderForAdapterPosition(0) }.itemView.performClick()
        }
        awaitTop<HomeController>()
        await { synchronized(store) { store.users.getValue(userId).state }?.takeIf { it == "happy" } }
        assertEquals("Olena" to "olena", synchronized(store) { store.users.getValue(userId).run { firstName to nickname } })
        // logged out in the settings, the user signs in again in the same run: contacts, the mood picker, Home
        open(Destination.SettingsDestination.SettingsInfo)
        val settings = awaitTop<SettingsController>().view!!.findViewById<RecyclerView>(R.id.settingsRecycler)
        settings.scrollToPosition(await { settings.adapter?.itemCount?.takeIf { it > 1 } } - 1)
        await { showing(RuntimeEnvironment.getApplication().getString(R.string.logout), settings) }.performClick()
        // Start opens twice at times (the settings' logout and the session's end, ConductorActivityViewModel): the top one answers
        await { (top() as? StartController)?.tap(R.id.start_start_button); top() as? FaceScanController }
        submitPhone("507770030")
        awaitTop<EnterCodeController>().enterCode(await { synchronized(store) { store.registrations.values.singleOrNull() } }.code)
        awaitTop<ContactsController>()
        allowContacts()
        pickFirstMood()
        Unit
    }
}
