package app.midetra.buildtemplates.collection

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import java.time.Duration
import app.midetra.ConductorActivity
import app.midetra.R
import app.midetra.onboarding.JobTestBase
import app.midetra.onboarding.ScreenDriver
import app.midetra.protocol.modules.BuildTemplateModule
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The user's build templates from the program's start, logged in, against the server stand-in. */
class BuildTemplatesJobsTest : JobTestBase() {
    @Test
    fun aTemplateDeletedInTheCollectionLeavesTheServer() {
        val store = serverStandIn.server.store
        val myOtherDevice = serverStandIn.socket()
        val me = program.signUpAndKeepSession(380507770161, myOtherDevice)
        // two templates saved from another device of mine while the program was closed
        listOf("Tower", "Bridge").forEach { name ->
            runBlocking { BuildTemplateModule(myOtherDevice).createBuildTemplate("", name, name.toByteArray(), byteArrayOf(1, 2), byteArrayOf()) }
        }
        program.restartSignedIn(me)
        val templates = { synchronized(store) { store.users.getValue(me).templates.values.map { it.name } } }
        // the program opened by a link to the collection's route
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://midetra.app/dest/BuildTemplateCollection"))
        val screens = ScreenDriver(program, serverStandIn, Robolectric.buildActivity(ConductorActivity::class.java, link).setup().get())
        screens.awaitTop<BuildTemplatesCollectionController>()

        // a held press on Bridge offers to delete it
        hold(screens.await { screens.showing("Bridge") })
        screens.await { screens.showing(screens.activity.getString(R.string.magic_menu_colored), ConductorActivity.getPopupContainerFor(screens.activity)) }.performClick()
        screens.await { templates().takeIf { it == listOf("Tower") } }
        screens.await { screens.showing("Tower")?.takeIf { screens.showing("Bridge") == null } }
    }

    /** A press on a template's tile held as long as a long press takes. */
    private fun hold(tile: View) {
        val down = SystemClock.uptimeMillis()
        tile.findViewById<View>(R.id.item_build_template_thumbnail)!!.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 10L))
    }
}
