/*
 * Adapts the legacy android.hardware.Camera API to BaseCamera. createConfig picks the first camera
 * facing the requested way and chooses its preview size, fps range and a YV12 or NV21 format.
 * openCamera applies that config, allocates a luma array and two quarter-size chroma arrays, and
 * registers a callback that reuses a single preview buffer. Each callback runs publishFrame while
 * active, returns the buffer and reports the time between frames. splitPlanes reads previewFormat,
 * which openCamera sets, to choose how chroma is copied.
 */
package app.midetra.avatars.camera

import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.util.Log
import android.util.Range
import android.util.Size
import app.midetra.avatars.camera.BaseCamera.Config
import app.midetra.avatars.camera.BaseCamera.CameraType
import kotlinx.coroutines.coroutineScope
import kotlin.math.abs

class Camera1: BaseCamera() {
    private var camera: Camera? = null
    /**
     * The preview needs a target before startPreview; nothing in this class reads this texture.
     */
    private val surfaceTexture = SurfaceTexture(0)
    /**
     * -1 means no known format was chosen; splitPlanes then copies planes as it does for YV12.
     */
    private var previewFormat = -1

    init {
        createDefaultConfigs()
    }

    // Copies the two chroma planes that follow the luma plane; NV21 stores them interleaved.
    private fun splitPlanes(array: ByteArray) {
        // Planar layout: at 640x480, frameData holds 307200 bytes and each chroma array 76800, so
        // the second plane starts at offset 384000.
        if (previewFormat == -1 || previewFormat == ImageFormat.YV12) {
            System.arraycopy(
                array,
                frameData.size,
                previewData,
                0,
                previewData.size
            )
            System.arraycopy(
                array,
                frameData.size + previewData.size,
                snapshotData,
                0,
                snapshotData.size
            )
        }
        if (previewFormat == ImageFormat.NV21) {
            var ph = 0
            var ps = frameData.size
            // At 640x480 NV21 the array holds 460800 bytes, giving (460800 - 307200) / 2 - 2 =
            // 76798 interleaved pairs.
            val pSize = (array.size - frameData.size) / 2 - 2
            while (ph < pSize) {
                previewData[ph] = array[ps++]
                snapshotData[ph] = array[ps++]
                ph++
            }
        }
    }

    private fun publishFrame(array: ByteArray, isFlipHorizontal: Boolean) {
        System.arraycopy(array, 0, frameData, 0, frameData.size)
        splitPlanes(array)
        feedListener?.onFrame(YuvFrame(frameData, snapshotData, previewData), isFlipHorizontal)
    }

    override fun createConfig(
        type: CameraType,
        imageWidth: Int,
        imageHeight: Int
    ): Config? {
        // Returns at the first camera with matching facing; if none matches, the result is null.
        for (i in 0 until Camera.getNumberOfCameras()) {
            val cameraInfo = Camera.CameraInfo()
            Camera.getCameraInfo(i, cameraInfo)
            if (cameraInfo.facing == if (type.isFrontFacing) Camera.CameraInfo.CAMERA_FACING_FRONT else Camera.CameraInfo.CAMERA_FACING_BACK) {
                // The camera is opened only to read its parameters and is released at once.
                val camera = Camera.open(i)
                val params = camera.parameters
                camera.release()
                val fpsRange = params.supportedPreviewFpsRange.first()
                val sizes = params.supportedPreviewSizes
                val fov = Math.toRadians(params.verticalViewAngle.toDouble()).toFloat()
                // YV12 is preferred over NV21; -1 if neither is supported.
                val imageFormat = listOf(
                    ImageFormat.YV12,
                    ImageFormat.NV21
                ).firstOrNull { params.supportedPreviewFormats.contains(it) } ?: -1
                // Preview sizes are listed landscape, as the requested size is, so width is compared
                // with width and height with height; the smallest combined offset wins.
                val imageSize = sizes
                    .map { (abs(imageWidth - it.width) + abs(imageHeight - it.height)).toFloat() }
                    .let { offsets ->
                        sizes[offsets.indexOf(offsets.minByOrNull { it }!!)]
                            .let { Size(it.width, it.height) }
                    }
                return Config(
                    type,
                    i.toString(),
                    imageSize,
                    fov,
                    Range(fpsRange[0], fpsRange[1]),
                    imageFormat
                )
            }
        }
        return null
    }

    /**
     * Clearing the field lets a later openCamera start with a fresh device.
     */
    override suspend fun closeCamera() = coroutineScope {
        camera?.release()
        camera = null
    }

    override suspend fun openCamera(config: Config) {
        // A failed open yields null, which leads to forceRestart below.
        val cam = try {
            Camera.open(config.cameraId.toInt())
        } catch (e: Exception) {
            Log.e("happy", "safe call caught exception")
            e.printStackTrace()
            null
        }
        if (cam != null) {
            camera = cam
            // Set before the callback is registered, so splitPlanes uses the layout that was
            // requested.
            previewFormat = config.imageFormat

            val params = cam.parameters
            val imageFormat = config.imageFormat
            if (imageFormat != -1) params.previewFormat = config.imageFormat
            params.setPreviewSize(config.size.width, config.size.height)
            params.setPreviewFpsRange(
                config.fpsRange.lower.toInt(), config.fpsRange.upper.toInt()
            )
            cam.parameters = params
            // Parameters are read back so the buffer follows the size and format the driver
            // accepted; 640x480 at 12 bits per pixel needs 460800 bytes.
            val bufferSize = cam.parameters
            val buffer = ByteArray(
                (bufferSize.previewSize.width * bufferSize.previewSize.height * ImageFormat.getBitsPerPixel(
                    bufferSize.previewFormat
                ) / 8)
            )
            // With one buffer, the callback must hand it back after each frame or delivery stops.
            cam.addCallbackBuffer(buffer)

            // These arrays use the config size, not the size read back from the driver.
            val v = config.size.width * config.size.height
            frameData = ByteArray(v)
            previewData = ByteArray(v / 4)
            snapshotData = ByteArray(v / 4)

            var t = 0L
            // t keeps the previous callback time, so the first frame reports no interval.
            cam.setPreviewCallbackWithBuffer { it: ByteArray, currentCamera: Camera ->
                if (active)
                    publishFrame(it, config.type.isFrontFacing)
                currentCamera.addCallbackBuffer(buffer)

                val currentT = System.currentTimeMillis()
                if (t != 0L)
                    notifyFrameTimestamp(currentT - t)
                t = currentT
            }
            cam.setPreviewTexture(surfaceTexture)
            cam.startPreview()
        } else {
            forceRestart()
        }
    }
}
