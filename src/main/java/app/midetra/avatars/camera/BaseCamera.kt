/*
 * Picks a camera backend from the front camera's hardware level, then runs a start/stop lifecycle
 * for it on its own handler thread. Both start() and stop() launch coroutines that take turns
 * through a state flow: Stopped, then Starting, Running, Stopping, and back to Stopped. Subclasses
 * supply openCamera, closeCamera and createConfig. Configs sit in a companion map keyed by facing,
 * so createDefaultConfigs must fill it before start() can find one.
 */
package app.midetra.avatars.camera

import android.annotation.SuppressLint
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.util.Range
import android.util.Size
import android.util.SparseArray
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.firstOrNull

@SuppressLint("CheckResult")
abstract class BaseCamera : CoroutineScope {

    companion object {

        private val cameraConfigs = SparseArray<Config>()
        private var cameraApi: CameraApi = CameraApi.CAMERA2

        fun create2(cameraManager: CameraManager): BaseCamera {
            // Takes the level from the first camera that reports front facing. Cameras whose
            // characteristics throw are skipped. If no front camera is found, LEGACY is assumed,
            // which selects Camera1.
            val hardwareLevel = cameraManager.cameraIdList.asSequence()
                .mapNotNull {
                    return@mapNotNull try {
                        cameraManager.getCameraCharacteristics(it)
                    } catch (error: Throwable) {
                        null
                    }
                }
                .find { it[CameraCharacteristics.LENS_FACING] == CameraCharacteristics.LENS_FACING_FRONT }
                ?.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL)
                ?: CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY

            // Legacy hardware falls back to the old camera API
            cameraApi = when (hardwareLevel == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
                false -> CameraApi.CAMERA2
                true -> CameraApi.CAMERA1
            }

            Log.e("camera", "camera api $cameraApi, hardware level $hardwareLevel")
            return when (cameraApi) {
                CameraApi.CAMERA1 -> Camera1()
                CameraApi.CAMERA2 -> Camera2(cameraManager)
            }
        }

        fun notifyFrameTimestamp(timestamp: Long) {
            onFrameTimestamp(timestamp)
        }

        protected fun onFrameTimestamp(timestamp: Long) {
        }
    }

    data class Config(
        val type: CameraType,
        val cameraId: String,
        var size: Size,
        val fov: Float,
        val fpsRange: Range<Int>,
        val imageFormat: Int
    )

    sealed class CameraType {

        abstract val isFrontFacing: Boolean

        data class Avatars(override val isFrontFacing: Boolean) : CameraType() {
            /**
             * Front gives 0 and back gives 1; this is the index into cameraConfigs.
             */
            val key = if (isFrontFacing) 0 else 1
        }
    }

    enum class CameraApi {
        CAMERA1, CAMERA2
    }

    override val coroutineContext
        get() = dispatcher + job

    private val job = SupervisorJob()
    /**
     * The thread is started inline, and every coroutine of this scope runs on its looper. Launched
     * bodies therefore interleave only at suspension points.
     */
    private val dispatcher = Handler(HandlerThread("CameraMain").run { this.start(); looper }).asCoroutineDispatcher()

    protected var feedListener: CameraFeedListener? = null

    private var config: Config? = null

    protected var frameData: ByteArray = ByteArray(0)
    protected var previewData: ByteArray = ByteArray(0)
    protected var snapshotData: ByteArray = ByteArray(0)

    /**
     * Set true on each successful start and false by deactivate(), which stop() calls before
     * closing the camera.
     */
    protected var active: Boolean = true
        private set

    private sealed class State {
        object Stopped : State()
        object Starting : State()
        object Stopping : State()
        object Running : State()
    }

    private val stateFlow = MutableStateFlow<State>(State.Stopped)
    private val currentState: State
        get() = stateFlow.value

    fun start(cameraFacing: Boolean, cameraFeedListener: CameraFeedListener) {
        Log.d("camera", "start camera $cameraFacing $cameraFeedListener")
        // With NonCancellable as its job, this coroutine is not a child of job, so
        // cancelChildren() in stop() cannot abort a start halfway through opening.
        launch(NonCancellable) {
            // A start issued while the camera is running or starting suspends here until a stop
            // completes.
            awaitState(State.Stopped)
            stateFlow.value = State.Starting
            // With no config stored for this facing, the state goes back to Stopped and the launch
            // returns, so a later start() or stop() can still proceed.
            val config = cameraConfigs[CameraType.Avatars(cameraFacing).key] ?: run {
                stateFlow.value = State.Stopped
                return@launch
            }
            cameraFeedListener.onPreviewSizeChanged(config.size, config.fov)
            feedListener = cameraFeedListener
            val startTime = System.currentTimeMillis()
            Log.d("camera", "STARTING CAMERA with $config")
            openCamera(config)
            Log.w("camera", "CAMERA STARTED in ${System.currentTimeMillis() - startTime} ms")
            config.also {
                active = true
                this@BaseCamera.config = it
            }
            stateFlow.value = State.Running
        }
    }

    fun stop() {
        launch {

            // From Starting, this waits for Running, so a stop never closes a camera that is still
            // opening. From Running, it returns at once.
            if (currentState != State.Stopping &&
                currentState != State.Stopped
            ) {
                awaitState(State.Running)
            }

            // Nothing is open, so it only cancels pending children, such as a forceRestart, and
            // skips closeCamera().
            if (currentState == State.Stopped) {
                job.cancelChildren()
                stateFlow.value = State.Stopped
                return@launch
            }

            stateFlow.value = State.Stopping
            deactivate()
            Log.d("camera", "RELEASING CAMERA")
            val startTime = System.currentTimeMillis()
            closeCamera()
            // The listener is told the camera stopped and then dropped, so a later start must pass
            // a new one.
            feedListener?.let {
                it.onCameraStopped()
                feedListener = null
            }
            Log.w("camera", "CAMERA RELEASED in ${System.currentTimeMillis() - startTime} ms")
            config = null
            // This also cancels the current coroutine, because it is a child of job. The state
            // assignment below still runs, since it does not suspend.
            job.cancelChildren()
            stateFlow.value = State.Stopped
        }
    }

    fun deactivate() {
        active = false
    }

    protected abstract suspend fun openCamera(config: Config)

    protected abstract suspend fun closeCamera()

    private suspend fun awaitState(state: State) {
        // StateFlow replays its current value, so this returns immediately when the state already
        // matches.
        stateFlow.firstOrNull { it == state }
    }

    /**
     * Bypasses the state machine: it closes the camera, pauses 150 ms, then reopens it with the
     * stored config. If stop() has cleared config by then, nothing is reopened.
     */
    protected fun forceRestart() {
        launch {
            Log.w("camera", "Force restart")
            closeCamera()
            delay(150)
            config?.let { openCamera(it) }
        }
    }

    /**
     * May return null. The null is then stored under that key, and start() treats it as a missing
     * config.
     */
    protected abstract fun createConfig(cameraType: CameraType, width: Int, height: Int): Config?

    protected fun createDefaultConfigs() {

        // Both facings get a 1280x720 request; the size actually used is whatever createConfig
        // returns.
        cameraConfigs.put(CameraType.Avatars(isFrontFacing = true).key, createConfig(CameraType.Avatars(isFrontFacing = true), 1280, 720))
        cameraConfigs.put(CameraType.Avatars(isFrontFacing = false).key, createConfig(CameraType.Avatars(isFrontFacing = false), 1280, 720))

        Log.e("camera", "camera configs $cameraConfigs")
    }
}
