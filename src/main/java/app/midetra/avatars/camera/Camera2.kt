/*
 * Drives a camera2 camera for the avatar feed. createConfig picks, for a front or back lens, the
 * first matching camera id, the YUV_420_888 output size nearest the request, the first advertised
 * frame rate range and a vertical field of view. openCamera opens that device and attaches a
 * two-image ImageReader and a capture session, all on one background handler, then starts a
 * repeating preview request. While active, each frame is copied plane by plane into byte arrays
 * and passed to feedListener. device, session and reader hold the open resources until closeCamera
 * releases them, and a failed open or session setup ends in forceRestart.
 */
package app.midetra.avatars.camera

import android.annotation.SuppressLint
import android.graphics.ImageFormat
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.media.Image
import android.media.ImageReader
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.util.Range
import kotlin.coroutines.resume
import kotlin.math.abs
import kotlin.math.atan
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Camera on the camera2 API: YUV_420_888 images of an ImageReader, split into the luma plane and
 * two quarter-size chroma planes, as Camera1 hands them on.
 */
class Camera2(private val cameraManager: CameraManager) : BaseCamera() {
    /**
     * The open, session and image callbacks all run on this thread's looper, so frame copying
     * happens off the thread that calls openCamera.
     */
    private val handler = Handler(HandlerThread("Camera2").run { start(); looper })
    private var device: CameraDevice? = null
    private var session: CameraCaptureSession? = null
    private var reader: ImageReader? = null

    init {
        createDefaultConfigs()
    }

    /**
     * Returns null when no camera faces the requested way or none lists YUV sizes. For example, a
     * request of 1280x720 against sizes 1280x960 (distance 240) and 1280x720 (distance 0) picks
     * 1280x720.
     */
    override fun createConfig(cameraType: CameraType, width: Int, height: Int): Config? {
        val facing = if (cameraType.isFrontFacing) CameraCharacteristics.LENS_FACING_FRONT else CameraCharacteristics.LENS_FACING_BACK
        val id = cameraManager.cameraIdList.firstOrNull {
            cameraManager.getCameraCharacteristics(it)[CameraCharacteristics.LENS_FACING] == facing
        } ?: return null
        val characteristics = cameraManager.getCameraCharacteristics(id)
        // Sizes are listed landscape, as the requested size is, so width is compared with width.
        val size = characteristics[CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP]
            ?.getOutputSizes(ImageFormat.YUV_420_888)
            ?.minByOrNull { abs(width - it.width) + abs(height - it.height) } ?: return null
        // The first advertised range is used as is; without any, 15 to 30 fps is requested.
        val fpsRange = characteristics[CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES]?.firstOrNull() ?: Range(15, 30)
        val focalLength = characteristics[CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS]?.firstOrNull()
        val sensor = characteristics[CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE]
        // Radians from sensor height and focal length: a 3.6 mm tall sensor with a 4 mm lens gives
        // 2 * atan(0.45), about 0.85; without either value the field of view is 1.
        val fov = if (focalLength != null && sensor != null) 2 * atan(sensor.height / (2 * focalLength)) else 1f
        return Config(cameraType, id, size, fov, fpsRange, ImageFormat.YUV_420_888)
    }

    @SuppressLint("MissingPermission")
    override suspend fun openCamera(config: Config) {
        // Suspends until the device opens. A disconnect or error closes the device and resumes
        // with null, so the method goes to forceRestart before any field is set.
        val camera = suspendCancellableCoroutine<CameraDevice?> { continuation ->
            cameraManager.openCamera(config.cameraId, object : CameraDevice.StateCallback() {
                override fun onOpened(camera: CameraDevice) = continuation.resume(camera)
                override fun onDisconnected(camera: CameraDevice) {
                    camera.close()
                    if (continuation.isActive) continuation.resume(null)
                }
                override fun onError(camera: CameraDevice, error: Int) {
                    Log.e("camera", "camera2 error $error")
                    camera.close()
                    if (continuation.isActive) continuation.resume(null)
                }
            }, handler)
        } ?: return forceRestart()
        device = camera
        // Two buffered images; acquireLatestImage drops older ones, so a slow copy skips frames
        // instead of stalling the camera.
        val imageReader = ImageReader.newInstance(config.size.width, config.size.height, ImageFormat.YUV_420_888, 2)
        reader = imageReader
        val planeSize = config.size.width * config.size.height
        // Luma takes width * height bytes and each chroma plane a quarter of that; a 640x480 size
        // gives 307200 and 76800 bytes.
        frameData = ByteArray(planeSize)
        previewData = ByteArray(planeSize / 4)
        snapshotData = ByteArray(planeSize / 4)
        imageReader.setOnImageAvailableListener({
            // Images are closed even while inactive, which keeps the reader's two slots free for
            // new frames.
            val image = it.acquireLatestImage() ?: return@setOnImageAvailableListener
            if (active) {
                copyPlane(image.planes[0], frameData, config.size.width)
                copyPlane(image.planes[1], snapshotData, config.size.width / 2)
                copyPlane(image.planes[2], previewData, config.size.width / 2)
                feedListener?.onFrame(YuvFrame(frameData, snapshotData, previewData), config.type.isFrontFacing)
            }
            image.close()
        }, handler)
        session = suspendCancellableCoroutine<CameraCaptureSession?> { continuation ->
            camera.createCaptureSession(listOf(imageReader.surface), object : CameraCaptureSession.StateCallback() {
                override fun onConfigured(session: CameraCaptureSession) = continuation.resume(session)
                override fun onConfigureFailed(session: CameraCaptureSession) = continuation.resume(null)
            }, handler)
        } ?: run {
            // Closes the already opened device and the reader before restarting, so they are not
            // left open after a failed session.
            closeCamera()
            return forceRestart()
        }
        val request = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW).apply {
            addTarget(imageReader.surface)
            set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, config.fpsRange)
        }.build()
        // The repeating request keeps frames arriving on the handler until the session is closed.
        session?.setRepeatingRequest(request, null, handler)
    }

    /** Copies the plane's pixels, width to a row, skipping its pixel and row strides. */
    private fun copyPlane(plane: Image.Plane, target: ByteArray, width: Int) {
        val buffer = plane.buffer
        for (i in target.indices) {
            // Maps output index to buffer offset by row and pixel stride. With row stride 648,
            // pixel stride 2 and width 320, index 321 is row 1, column 1, at offset 650. The limit
            // check stops early when the last row is shorter than a full stride.
            val position = (i / width) * plane.rowStride + (i % width) * plane.pixelStride
            if (position >= buffer.limit()) break
            target[i] = buffer.get(position)
        }
    }

    /**
     * Releases session, then device, then reader, and clears each field so a later call skips what
     * is already gone.
     */
    override suspend fun closeCamera() {
        session?.close()
        session = null
        device?.close()
        device = null
        reader?.close()
        reader = null
    }
}
