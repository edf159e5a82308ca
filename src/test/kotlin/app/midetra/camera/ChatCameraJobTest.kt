package app.midetra.camera

import android.Manifest
import android.media.CamcorderProfile
import android.media.MediaRecorder
import android.view.View
import app.midetra.R
import app.midetra.StartTest
import app.midetra.ViewIds
import app.midetra.chat.ChatController
import app.midetra.face.NoFaceScanTest
import app.midetra.navigation.Destination
import app.midetra.onboarding.ScreenDriver
import app.midetra.onboarding.addFrontCameraAllowed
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
import org.robolectric.shadows.ShadowCamcorderProfile
import org.robolectric.shadows.ShadowCamera

/** The chat camera from the program's start: Ann's chat with Bob, its bar's media button, the camera screen and its open camera. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NoFaceScanTest.CameraWithViewAngle::class])
class ChatCameraJobTest {
    private val program = StartTest()

    @get:Rule
    val serverStandIn = program.serverStandIn

    @Before
    fun start() {
        program.startProgram()
        addFrontCameraAllowed()
        // the phone's recording profile for that camera, which its Camera1 engine reads as it opens
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_LOW, ShadowCamcorderProfile.createProfile(30, CamcorderProfile.QUALITY_LOW, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 384000, 15, 320, 240, MediaRecorder.AudioEncoder.AAC, 64000, 44100, 1))
    }

    @After
    fun stop() {
        program.stopProgram()
        ShadowCamera.clearCameraInfo()
        ShadowCamcorderProfile.reset()
    }

    @Test
    fun theChatBarsMediaButtonOpensTheCameraScreen() {
        program.signUpAndRestart(380507770195)
        val bobId = runBlocking { serverStandIn.server.signIn(serverStandIn.socket(), 380507770196) }
        // allowed before, in the system's dialogs
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val screens = ScreenDriver(program, serverStandIn)
        screens.open(Destination.Chat(bobId))
        screens.awaitTop<ChatController>().view!!.findViewById<View>(ViewIds.chatShareMedia).performClick()
        val camera = screens.awaitTop<CameraController>()
        val surface = screens.await { camera.view?.findViewById<CameraView>(R.id.cameraView)?.takeIf { camera.isAttached } }
        // the camera view is up on the screen with nothing more asked of the user
        assertEquals(listOf(true, Mode.PICTURE, null), listOf(surface.isAttachedToWindow, surface.mode, shadowOf(screens.activity).nextStartedActivityForResult))
        // and its engine opens the phone's front camera, the screen's first facing (no photo is taken on this host, see README)
        assertEquals(listOf(true, 0), listOf(program.idleUntil { surface.isOpened }, ShadowCamera.getLastOpenedCameraId()))
    }
}
