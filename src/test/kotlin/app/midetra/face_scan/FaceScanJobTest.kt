package app.midetra.face_scan

import android.Manifest
import android.hardware.Camera
import android.view.View
import android.widget.TextView
import app.midetra.R
import app.midetra.onboarding.JobTestBase
import app.midetra.avatars.MagicCamera
import app.midetra.data.StickerRepository
import app.midetra.face.NoFaceScanTest
import app.midetra.onboarding.ScreenDriver
import app.midetra.onboarding.addFrontCameraAllowed
import app.midetra.onboarding.servePacks
import app.midetra.onboarding.controller.StartController
import app.midetra.onboarding.tap
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The onboarding's face scan from the program's start: the start screen, the packs downloaded by
 * AvatarDownloadWork from the stand-in's content list, then the scan with Robolectric's front camera.
 * TensorFlow Lite's stand-in runs no model, so the scan pipeline finds no face in any frame: the screen
 * asks to place the face, and no scan is saved (SaveNewScan is not reached here).
 */
@Config(shadows = [NoFaceScanTest.CameraWithViewAngle::class])
class FaceScanJobTest : JobTestBase({
    // the stand-in serves the packs that the start requires before the program asks for its content
    serverStandIn.servePacks("shared", "human")
    goOnline()
}) {
    @Before
    fun start() {
        addFrontCameraAllowed()
    }

    @Test
    fun scanOfCameraFramesWithoutAFaceAsksToPlaceTheFace() {
        val screens = ScreenDriver(program, serverStandIn)
        with(screens) {
            awaitTop<StartController>().tap(R.id.start_start_button)
            val scan = awaitTop<FaceScanController>()
            // the scan's camera, opened by MagicCamera, gets preview frames: a dark grey picture
            val source = MagicCamera::class.java.getDeclaredField("cameraSource").apply { isAccessible = true }.get(GlobalContext.get().get<MagicCamera>())
            val camera = await { source.javaClass.getDeclaredField("camera").apply { isAccessible = true }.get(source) as Camera? }
            val preview = camera.parameters.previewSize
            val frame = ByteArray(preview.width * preview.height * 3 / 2) { 40 }
            await {
                shadowOf(camera).invokePreviewCallback(frame)
                scan.view!!.findViewById<View>(R.id.face_scan_camera_preview).takeIf { it.visibility == View.VISIBLE }
            }
            repeat(20) { shadowOf(camera).invokePreviewCallback(frame); await { Unit } }

            val hint = scan.view!!.findViewById<TextView>(R.id.scan_hint)
            assertEquals(activity.getString(R.string.scan_position_face), hint.text.toString())
            assertEquals(View.GONE, scan.view!!.findViewById<View>(R.id.scan_apply_button).visibility)
            assertEquals(FaceScanController::class.java, top().javaClass)
            // no scan was saved: no avatar made from it
            assertTrue(runBlocking { GlobalContext.get().get<StickerRepository>().observeFavorites().first() }.isEmpty())
        }
    }
}
