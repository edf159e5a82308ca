package app.midetra.chat

import android.Manifest
import android.media.MediaRecorder
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.chat.attachment.MessageAttachment
import app.message.Message
import app.midetra.R
import app.midetra.ViewIds
import app.midetra.face.NoFaceScanTest
import app.midetra.navigation.Destination
import app.midetra.onboarding.JobTestBase
import app.midetra.onboarding.ScreenDriver
import app.midetra.onboarding.addFrontCameraAllowed
import app.midetra.onboarding.returningUser
import app.midetra.onboarding.servePacks
import app.midetra.onboarding.serveStates
import app.midetra.onboarding.text
import app.midetra.protocol.modules.MessagesModule
import app.midetra.protocol.signIn
import app.protocol.Envelope
import java.io.File
import java.time.Duration
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaRecorder

/** A voice message from the program's start: a returning user, her avatar on its pack, holds the chat bar's mic in the chat with Bob. */
@Config(shadows = [NoFaceScanTest.CameraWithViewAngle::class, VoiceMessageJobTest.Microphone::class])
class VoiceMessageJobTest : JobTestBase({
    serverStandIn.servePacks("shared", "human")
    serverStandIn.serveStates("happy")
    goOnline()
}) {
    /** Robolectric's recorder, which writes no file: as a device's does, it leaves the sound in the file it was given once it stops. */
    @Implements(MediaRecorder::class)
    class Microphone : ShadowMediaRecorder() {
        @Implementation
        override fun start() {
            super.start()
            starts++
        }

        @Implementation
        override fun stop() {
            super.stop()
            stops++
            File(outputPath).writeBytes(SOUND)
        }

        @Implementation
        override fun reset() {
            super.reset()
            resets++
        }

        companion object {
            @Volatile var starts = 0
            @Volatile var stops = 0
            @Volatile var resets = 0
            val SOUND = ByteArray(4096) { it.toByte() }
        }
    }

    @Test
    fun aVoiceRecordedInTheChatReachesBob() = with(ScreenDriver(program, serverStandIn)) {
        addFrontCameraAllowed()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val annId = serverStandIn.returningUser(380507770620)
        signInReturning("507770620", "Ann")
        val bob = serverStandIn.socket()
        val bobId = runBlocking { serverStandIn.server.signIn(bob, 380507770621) }
        val toBob = Channel<Message>(Channel.UNLIMITED)
        MessagesModule(bob).observe().filterIsInstance<Envelope.Payload.Message2>().onEach { toBob.send(it.id) }.launchIn(GlobalScope)
        open(Destination.Chat(bobId))
        val chat = awaitTop<ChatController>()
        await { chat.text(R.id.chat_name).takeIf { it.isNotEmpty() } }

        // Ann holds the mic for 2 s (past the 1.5 s a recording needs) and lets go [aside] px from where she pressed it
        val mic = chat.view!!.findViewById<View>(ViewIds.chatRecordMic)
        fun hold(aside: Float) {
            val starts = Microphone.starts
            await { mic.takeIf { it.isEnabled } }
            val down = SystemClock.uptimeMillis()
            mic.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
            await { (Microphone.starts > starts).takeIf { it } }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            mic.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1f + aside, 1f, 0))
        }
        // let go 100 dp aside, the recording is dropped: the recorder is reset without being stopped
        val (stops, resets) = Microphone.stops to Microphone.resets
        hold(100 * activity.resources.displayMetrics.density)
        await { (Microphone.resets > resets).takeIf { it } }
        assertEquals(stops, Microphone.stops)
        hold(0f)

        // Bob gets an audio message from Ann: the recorded sound, her avatar's picture (a JPEG) and her avatar
        val message = await { toBob.tryReceive().getOrNull() }
        val audio = (message.attachments.single().body as MessageAttachment.Body.Audio).audio
        fun uploaded(url: String) = synchronized(store) { store.blobs.getValue(url.substringAfterLast('/')).file!!.readBytes() }
        assertEquals(annId, message.from)
        assertTrue(Microphone.SOUND.contentEquals(uploaded(audio.uri)))
        assertEquals(listOf(0xFF.toByte(), 0xD8.toByte()), uploaded(audio.thumbnailUri).take(2))
        assertEquals(annId, audio.userPca?.user_id)
    }
}
