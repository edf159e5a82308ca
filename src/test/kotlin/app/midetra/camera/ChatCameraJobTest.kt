package app.midetra.camera

import android.Manifest
import android.graphics.BitmapFactory
import android.graphics.PixelFormat
import android.media.CamcorderProfile
import android.media.MediaRecorder
import android.view.SurfaceView
import android.view.View
import androidx.core.view.descendants
import app.chat.attachment.MessageAttachment
import app.message.Message
import app.midetra.R
import app.midetra.onboarding.JobTestBase
import app.midetra.ViewIds
import app.midetra.camera.preview.CameraPreviewController
import app.midetra.chat.ChatController
import app.midetra.face.NoFaceScanTest
import app.midetra.navigation.Destination
import app.midetra.onboarding.ScreenDriver
import app.midetra.onboarding.addFrontCameraAllowed
import app.midetra.protocol.modules.MessagesModule
import app.midetra.protocol.signIn
import app.protocol.Envelope
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.controls.Mode
import io.magic.common.MagicDraweeView
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowCamcorderProfile
import org.robolectric.shadows.ShadowCamera

/** The chat camera from the program's start: Ann's chat with Bob, its bar's media button, the camera screen, a photo taken, its preview and its sending to Bob. */
@Config(shadows = [NoFaceScanTest.CameraWithViewAngle::class])
class ChatCameraJobTest : JobTestBase() {
    @Before
    fun start() {
        addFrontCameraAllowed()
        // the phone's recording profile for that camera, which its Camera1 engine reads as it opens
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_LOW, ShadowCamcorderProfile.createProfile(30, CamcorderProfile.QUALITY_LOW, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 384000, 15, 320, 240, MediaRecorder.AudioEncoder.AAC, 64000, 44100, 1))
    }

    @Test
    fun aPhotoTakenWithTheChatBarsCameraIsSentToTheChat() {
        val annId = program.signUpAndRestart(380507770195)
        val bob = serverStandIn.socket()
        val bobId = runBlocking { serverStandIn.server.signIn(bob, 380507770196) }
        val toBob = Channel<Message>(Channel.UNLIMITED)
        MessagesModule(bob).observe().filterIsInstance<Envelope.Payload.Message2>().onEach { toBob.send(it.id) }.launchIn(GlobalScope)
        // allowed before, in the system's dialogs
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val screens = ScreenDriver(program, serverStandIn)
        screens.open(Destination.Chat(bobId))
        screens.awaitTop<ChatController>().view!!.findViewById<View>(ViewIds.chatShareMedia).performClick()
        val camera = screens.awaitTop<CameraController>()
        val surface = screens.await { camera.view?.findViewById<CameraView>(R.id.cameraView)?.takeIf { camera.isAttached } }
        // the camera view is up on the screen with nothing more asked of the user
        assertEquals(listOf(true, Mode.PICTURE, null), listOf(surface.isAttachedToWindow, surface.mode, shadowOf(screens.activity).nextStartedActivityForResult))
        // and its engine opens the phone's front camera, the screen's first facing
        assertEquals(listOf(true, 0), listOf(program.idleUntil { surface.isOpened }, ShadowCamera.getLastOpenedCameraId()))

        // the device gives the preview its surface, and Ann taps the shutter
        val preview = screens.await { surface.descendants.filterIsInstance<SurfaceView>().firstOrNull()?.takeIf { it.width > 0 } }
        val holder = shadowOf(preview).fakeSurfaceHolder
        holder.callbacks.forEach { it.surfaceCreated(holder) }
        holder.emitSurfaceChanged(PixelFormat.RGBA_8888, preview.width, preview.height)
        // the engine binds to it with the photo's size picked
        val taken = screens.await { surface.pictureSize }
        camera.view!!.findViewById<View>(R.id.cameraAction).performClick()

        // the photo shows on the preview screen, whose send hands it to the chat
        val shown = screens.awaitTop<CameraPreviewController>()
        val photo = screens.await { shown.view?.findViewById<MagicDraweeView>(R.id.photo_preview)?.takeIf { it.hasController() } }
        assertEquals(View.VISIBLE, photo.visibility)
        shown.view!!.findViewById<View>(R.id.camera_accept_preview).performClick()

        // Bob's device gets an image message from Ann, its picture the photo taken, uploaded to the server as a JPEG
        val message = screens.await { toBob.tryReceive().getOrNull() }
        val image = (message.attachments.single().body as MessageAttachment.Body.Photo).photo
        assertEquals(annId, message.from)
        val picture = synchronized(screens.store) { screens.store.blobs.getValue(image.uri.substringAfterLast('/')).file!!.readBytes() }
        assertEquals(listOf(0xFF.toByte(), 0xD8.toByte()), picture.take(2))
        BitmapFactory.decodeByteArray(picture, 0, picture.size).let { assertEquals(listOf(taken.width, taken.height, taken.width, taken.height), listOf(image.width, image.height, it.width, it.height)) }
    }
}
