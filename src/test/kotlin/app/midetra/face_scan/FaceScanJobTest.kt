package app.midetra.face_scan

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Color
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
import app.midetra.onboarding.serveStates
import app.midetra.data.OrderRepository
import app.midetra.data.CurrentUserStore
import app.midetra.onboarding.auth_service.AuthServiceController
import app.midetra.onboarding.AvatarConfiguratorScreen
import app.midetra.onboarding.controller.StartController
import app.midetra.onboarding.tap
import app.midetra.domain.model.asSuccess
import app.midetra.pixels.GrayscalePixelBuffer
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.nio.ByteBuffer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.tensorflow.lite.Interpreter
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.annotation.Config

/**
 * The onboarding's face scan from the program's start: the start screen, the packs downloaded by
 * AvatarDownloadWork from the stand-in's content list, then the scan with Robolectric's front camera.
 * TensorFlow Lite's stand-in runs no model, so the scan pipeline finds no face in any frame: the screen
 * asks to place the face, and no scan is saved. Where the test plays the models (the stand-in's player),
 * the scan sees a face and saves it, and the new user who signs up after it reaches Home with it.
 */
@Config(shadows = [NoFaceScanTest.CameraWithViewAngle::class])
class FaceScanJobTest : JobTestBase({
    // the stand-in serves the packs that the start requires before the program asks for its content
    serverStandIn.servePacks("shared", "human")
    serverStandIn.serveStates("happy")
    goOnline()
}) {
    @Before
    fun start() {
        addFrontCameraAllowed()
    }

    @After
    fun stopPlaying() {
        Interpreter.player = null
        FirebaseRemoteConfig.served.clear()
    }

    /** From the start screen to the scan, whose camera (opened by MagicCamera) is to get preview frames: a dark grey picture. */
    private fun ScreenDriver.openScanCamera(): Triple<FaceScanController, Camera, ByteArray> {
        awaitTop<StartController>().tap(R.id.start_start_button)
        val scan = awaitTop<FaceScanController>()
        val source = MagicCamera::class.java.getDeclaredField("cameraSource").apply { isAccessible = true }.get(GlobalContext.get().get<MagicCamera>())
        val camera = await { source.javaClass.getDeclaredField("camera").apply { isAccessible = true }.get(source) as Camera? }
        val preview = camera.parameters.previewSize
        return Triple(scan, camera, ByteArray(preview.width * preview.height * 3 / 2) { 40 })
    }

    /** The beard model's grayscale buffer holds one float a pixel, so a grey bitmap fills it with one value a pixel. */
    @Test
    fun theGrayscaleBufferTakesABitmapAtOneFloatAPixel() {
        val bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(192, 192, 192)) }
        val buffer = ByteBuffer.allocate(2 * 2 * 4)
        GrayscalePixelBuffer().fillFromBitmap(bitmap, buffer)
        assertEquals(0, buffer.remaining())
        assertEquals(0.5f, buffer.getFloat(12), 0f)
    }

    @Test
    fun scanOfCameraFramesWithoutAFaceAsksToPlaceTheFace() {
        val screens = ScreenDriver(program, serverStandIn)
        with(screens) {
            val (scan, camera, frame) = openScanCamera()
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

    @Test
    fun scanOfAFaceInAGoodPoseIsSavedAsTheNewUsersAvatar() {
        // the project's console serves the new scan processor (the old one has no scan step), and the test plays the models
        FirebaseRemoteConfig.served["android_is_new_scan"] = "true"
        Interpreter.player = Interpreter.Player { _, _, outputs -> answerForAFace(outputs) }
        // the scan's success and fail sounds, which Robolectric's media player plays once it knows their length
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(300, 0) }
        val screens = ScreenDriver(program, serverStandIn)
        with(screens) {
            val (scan, camera, frame) = openScanCamera()
            // the frames go through detection, tracking and the five frames' scan until the avatar made from it is shown
            val apply = await {
                shadowOf(camera).invokePreviewCallback(frame)
                scan.view!!.findViewById<View>(R.id.scan_apply_button).takeIf { it.visibility == View.VISIBLE && it.isEnabled }
            }
            assertEquals(View.VISIBLE, scan.view!!.findViewById<View>(R.id.face_scan_avatar_preview).visibility)
            apply.performClick()

            awaitTop<AuthServiceController>()
            // SaveNewScan keeps the avatar made from the scan on the avatar pack last picked (the default one), its
            // personalization the scan's own
            val stickers = GlobalContext.get().get<StickerRepository>()
            val avatar = await { runBlocking { stickers.observeAll().first() }.singleOrNull() }
            assertEquals("human", avatar.assetId)
            val scanned = await { runBlocking { stickers.loadSticker(avatar) }.asSuccess() }
            val pca = java.io.File(requireNotNull(scanned.pcaFile.path)).readLines()
            fun colour(name: String) = pca.single { it.startsWith("$name ") }.split(" ").drop(1).map { it.toFloat() }.toFloatArray()
            // the face's colour from the skin tone's answer (0.35: the fourth of the 11 tones), the brows' from theirs in linear light
            assertArrayEquals(floatArrayOf(0.745f, 0.413f, 0.309f), colour("skinColor"), 1e-4f)
            assertArrayEquals(floatArrayOf(0.325f, 0.133f, 0.047f), colour("eyebrowColor"), 1e-3f)

            // the new user signs up (phone, code, contacts, name, nickname), keeps the avatar in the configurator, picks a
            // mood and reaches Home with the scan as the owner's avatar
            signInFromScan("507770211", "Iryna")
            await { awaitTop<AvatarConfiguratorScreen>().view?.findViewById<View>(R.id.configurator_save_button)?.takeIf { it.isEnabled } }.performClick()
            pickFirstMood()
            val owner = requireNotNull(runBlocking { GlobalContext.get().get<OrderRepository>().getLatestAsset() }.asSuccess())
            assertEquals(pca, java.io.File(requireNotNull(owner.pcaFile.path)).readLines())
            // the server keeps the skin as the user's current one
            val userId = GlobalContext.get().get<CurrentUserStore>().userId
            await { synchronized(store) { store.users.getValue(userId).run { skins[currentCustomSkin] } } }
        }
    }

    /**
     * What each model of the scan answers for a face straight in the middle of the frame, without glasses; the models are
     * told apart by their outputs' sizes.
     */
    private fun answerForAFace(outputs: Map<Int, Any>) {
        val rows = outputs.keys.sorted().map { (outputs.getValue(it) as Array<*>)[0]!! }
        fun floats(i: Int) = rows[i] as FloatArray
        fun bytes(i: Int) = rows[i] as ByteArray
        // landmarks as bytes, x and y in turn: the corners of a face that the tracker's crop just holds
        fun landmarks(row: ByteArray) = row.indices.forEach { i -> row[i] = (if (i % 2 == 0) (if (i / 2 % 2 == 0) 79 else 176) else if (i / 4 % 2 == 0) 83 else 181).toByte() }
        when (rows.map { (it as? FloatArray)?.size ?: (it as ByteArray).size }) {
            // the face detector: the face's box, centred on 0, and its confidence
            listOf(3, 4, 136, 2) -> {
                floatArrayOf(-0.2f, -0.25f, 0.2f, 0.25f).copyInto(floats(1))
                floats(3)[1] = 0.9f
            }
            // the landmarks: a face, its contour and points, turned by 0 (byte 128) and not occluded
            listOf(2, 56, 136, 172, 3, 3) -> {
                bytes(0)[1] = -1
                bytes(1).fill(100)
                landmarks(bytes(2))
                landmarks(bytes(3))
                bytes(4).fill(-128)
                bytes(5).fill(0)
            }
            listOf(142) -> floats(0).fill(0.25f) // the face's shape
            listOf(128) -> floats(0).fill(0.5f) // the brows' shape
            listOf(25) -> floats(0)[0] = 1f // each eye's shape: the first
            listOf(1) -> floats(0)[0] = 0.35f // the skin's tone
            listOf(3) -> floatArrayOf(0.2f, -0.2f, -0.5f).copyInto(floats(0)) // the brows' colour
            // the hair: colours 3 and 6 blended, the haircut "men_short", straight
            listOf(7, 5, 26, 5) -> {
                floats(0)[2] = 0.8f
                floats(0)[5] = 0.2f
                floats(2)[17] = 1f
                floats(3)[3] = 1f
            }
            listOf(2, 4, 4) -> floatArrayOf(0.1f, 0.9f).copyInto(floats(0)) // age and gender
        }
    }
}
