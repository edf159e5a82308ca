package app.midetra.camera

import android.Manifest
import android.hardware.Camera
import android.view.View
import app.midetra.R
import app.midetra.StartTest
import app.midetra.ViewIds
import app.midetra.chat.ChatController
import app.midetra.face.NoFaceScanTest
import app.midetra.navigation.Destination
import app.midetra.onboarding.ScreenDriver
import app.midetra.protocol.signIn
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.controls.Mode
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowCamera

/** The chat camera from the program's start: Ann's chat with Bob, its bar's media button, the camera screen. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NoFaceScanTest.CameraWithViewAngle::class])
class ChatCameraJobTest {
    private val program = StartTest()

    @get:Rule
    val serverStandIn = program.serverStandIn

    @Before
    fun start() {
        program.startProgram()
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
    }

    @After
    fun stop() {
        program.stopProgram()
        ShadowCamera.clearCameraInfo()
    }

    @Test
    fun theChatBarsMediaButtonOpensTheCameraScreen() {
        program.signUpAndRestart(380507770195)
        val bobId = runBlocking { serverStandIn.server.signIn(serverStandIn.socket(), 380507770196) }
        // allowed before, in the system's dialogs
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val screens = ScreenDriver(program, serverStandIn)
        screens.open(Destination.Chat(bobId))
        screens.awaitTop<ChatController>().view!!.findViewById<View>(ViewIds.chatShareMedia).performClick()
        val camera = screens.awaitTop<CameraController>()
        val surface = screens.await { camera.view?.findViewById<CameraView>(R.id.cameraView)?.takeIf { camera.isAttached } }
        // the camera view is up on the screen with nothing more asked of the user (its engine and capture stop on this host, see README)
        assertEquals(listOf(true, Mode.PICTURE, null), listOf(surface.isAttachedToWindow, surface.mode, shadowOf(screens.activity).nextStartedActivityForResult))
    }
}
