package app.midetra.face

import android.graphics.Bitmap
import android.hardware.Camera
import android.os.Handler
import android.os.Looper
import java.io.ByteArrayOutputStream
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowCamera

/** Holds the camera shadow that the job tests which open the phone's camera name in their @Config (the scan of frames without a face runs from the program's start in FaceScanJobTest). */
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
}
