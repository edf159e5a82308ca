package app.midetra.face

import android.content.Context
import android.graphics.Bitmap
import android.hardware.Camera
import android.hardware.camera2.CameraManager
import android.os.Handler
import android.os.Looper
import android.util.Size
import app.midetra.assembly.AvatarAssets
import app.midetra.avatars.CpuFrequencyReader
import app.midetra.avatars.MagicCamera
import app.midetra.avatars.camera.BaseCamera
import app.midetra.avatars.camera.CameraFeedListener
import app.midetra.avatars.camera.YuvFrame
import app.midetra.avatars.cnn.NetFactory
import app.midetra.avatars.cnn.NoOpTracker
import app.midetra.avatars.cnn.Pca
import app.midetra.avatars.cnn.PoseCallback
import app.midetra.avatars.cnn.Tracker
import java.io.ByteArrayOutputStream
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowCamera

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NoFaceScanTest.CameraWithViewAngle::class])
class NoFaceScanTest {
    /** Robolectric's camera parameters lack the view angle that Camera1 reads. */
    @Implements(Camera::class)
    class CameraWithViewAngle : ShadowCamera() {
        @Implementation
        override fun getParameters(): Camera.Parameters = super.getParameters().apply { set("vertical-view-angle", "60") }

        @RealObject
        private lateinit var device: Camera

        /** The four-argument capture, which Robolectric's camera lacks: the sensor's JPEG at the picture size asked, handed back on the caller's looper as a device does. */
        @Implementation
        fun takePicture(shutter: Camera.ShutterCallback?, raw: Camera.PictureCallback?, postview: Camera.PictureCallback?, jpeg: Camera.PictureCallback?) {
            val size = getParameters().pictureSize
            val sensor = ByteArrayOutputStream().also { Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
            Handler(Looper.myLooper()!!).post {
                shutter?.onShutter()
                jpeg?.onPictureTaken(sensor, device)
            }
        }
    }

    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // the call MidetraBootstrap makes when the program starts; AssetLoader takes the Context from Koin
        System.loadLibrary("au-lib")
        startKoin { modules(module { single { context } }) }
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun cameraFramesWithoutAFaceNeverReachTheScan() {
        val events = CopyOnWriteArrayList<String>()
        val processor = NeuralNetworkProcessor(context, NetworkManager { false }, AvatarAssets(), CpuFrequencyReader())
        val baseCamera = BaseCamera.create2(context.getSystemService(CameraManager::class.java)!!)
        val magicCamera = MagicCamera(baseCamera, object : NetFactory {
            override fun createController() = processor
            override fun createSession() = processor
        })
        val feed = object : CameraFeedListener {
            override fun onPreviewSizeChanged(size: Size, fov: Float) { events += "size ${size.width}x${size.height}" }
            override fun onCameraStopped() = Unit
            override fun onFrame(yuv: YuvFrame, mirrored: Boolean) { events += "frame" }
        }
        val pose = object : PoseCallback {
            override fun onStart() { events += "face" }
            override fun onResult(angles: FloatArray, au: FloatArray, crop: FloatArray) { events += "pose" }
            override fun isActive() = true
            override fun onStop() { events += "no face" }
        }
        val tracker = object : Tracker by NoOpTracker.INSTANCE {
            override fun setPca(pca: Pca) { events += "pca" }
        }
        magicCamera.start(true, true, feed, pose, tracker, "scan")
        magicCamera.onResume()

        val camera = waitFor { baseCamera.javaClass.getDeclaredField("camera").apply { isAccessible = true }.get(baseCamera) as Camera? }
        val preview = camera.parameters.previewSize
        // a dark grey picture, nothing in it
        val frame = ByteArray(preview.width * preview.height * 3 / 2) { 40 }
        waitFor {
            shadowOf(camera).invokePreviewCallback(frame)
            events.count { it == "no face" }.takeIf { it >= 3 }
        }
        magicCamera.stop("scan")

        assertEquals("size ${preview.width}x${preview.height}", events.first())
        assertTrue(events.contains("frame"))
        assertTrue(events.none { it == "face" || it == "pose" || it == "pca" })
    }

    private fun <T : Any> waitFor(value: () -> T?): T {
        repeat(200) {
            value()?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("timed out")
    }
}
