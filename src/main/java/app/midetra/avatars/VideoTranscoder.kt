/*
 * Runs a dedicated render thread that owns an EGL context and an external OES texture wrapped in a
 * SurfaceTexture, hands that SurfaceTexture to a waiting caller through a CompletableDeferred, and
 * redraws each incoming frame into a video encoder's input surface. The object must run on its own
 * thread first: run() builds the GL state, publishes the texture, then loops. prepareEncoder must
 * follow, because it posts creation of the encoder surface onto that thread, and onFrameAvailable
 * reads encoderWindow. Each frame is drawn as a full-screen quad, stamped with the value from
 * setFrameTimestamp, swapped, and announced on syncObject. release posts teardown and quits the
 * loop.
 */
package app.midetra.avatars

import android.graphics.SurfaceTexture
import android.media.MediaCodec
import android.opengl.GLES11Ext
import android.opengl.GLES30
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.midetra.avatars.encode.VideoConfig
import app.midetra.avatars.gles.EglCore
import app.midetra.avatars.gles.GlExtensions
import app.midetra.avatars.gles.GlUtil
import app.midetra.avatars.gles.WindowSurface
import app.midetra.avatars.recording.MediaVideoEncoder
import app.midetra.avatars.recording.RecordMuxer
import kotlin.properties.Delegates
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking

/**
 * syncObject is held for the whole draw of a frame and notified after the swap, so another thread
 * can wait on it until a frame has been submitted.
 */
class TranscodeRenderer(private val deferredSurfaceTexture: CompletableDeferred<SurfaceTexture>,
                      private val syncObject: Any,
                      private val verbose: Boolean

) : Runnable,  SurfaceTexture.OnFrameAvailableListener {
    /**
     * Holds the single generated texture name; createOesTexture deletes any earlier one before
     * generating a new one.
     */
    private var textureIds: IntArray? = null
    private var program: Int = -1
    private var vertexArray: Int = -1
    private var vertexBuffer: Int = -1
    private var texCoordBuffer: Int = -1
    private var oesTextureId: Int = -1
    private var codec: MediaCodec? = null
    private var surfaceTexture: SurfaceTexture? = null
    /**
     * Bound to the render thread's looper; GL work from other threads is posted through it because
     * the EGL context is current only on that thread.
     */
    private var handler: Handler by Delegates.notNull()
    private var egl: EglCore by Delegates.notNull()
    private var encoderWindow: WindowSurface by Delegates.notNull()
    /**
     * Multiplied by 1000 before it is passed to setPresentationTime on each draw.
     */
    private var frameTimestamp = 0L
    private var mediaCodec: MediaVideoEncoder by Delegates.notNull()
    /**
     * Used with the ES3 fragment shader when GL_OES_EGL_image_external_essl3 is available; the ES2
     * pair below is the fallback.
     */
    private val vertexShaderEs3 =
            """#version 300 es

precision mediump float;

in highp vec4 coord;
in highp vec4 texCoord;
out highp vec2 _texCoord;

void main() {
    gl_Position = coord;
    _texCoord = texCoord.xy;
}"""
    private val fragmentShaderEs3 =
            """#version 300 es
#extension GL_OES_EGL_image_external_essl3 : require

precision mediump float;

uniform samplerExternalOES myTexture;
in highp vec2 _texCoord;
layout (location = 0) out vec4 fragmentColor;

void main() {
    //fragmentColor = vec4(1.0, 0.0, 1.0, 1.0);
    fragmentColor = texture(myTexture, _texCoord);
}"""
    private val vertexShaderEs2 =
            """#version 100

precision mediump float;

attribute highp vec4 coord;
attribute highp vec4 texCoord;
varying highp vec2 _texCoord;

void main() {
    gl_Position = coord;
    _texCoord = texCoord.xy;
}"""
    private val fragmentShaderEs2 =
            """#version 100
#extension GL_OES_EGL_image_external : require

precision mediump float;

uniform samplerExternalOES myTexture;
varying highp vec2 _texCoord;

void main() {
    //fragmentColor = vec4(1.0, 0.0, 1.0, 1.0);
    gl_FragColor = texture2D(myTexture, _texCoord);
}"""

    companion object {
        private const val TAG = "VideoTranscoder"
    }

    /**
     * Uses linear filtering and clamp-to-edge on both axes, as external textures allow no mipmaps
     * or repeat wrapping.
     */
    private fun createOesTexture(): Int {
        val oesTextureType = GLES11Ext.GL_TEXTURE_EXTERNAL_OES
        textureIds?.let { GLES30.glDeleteTextures(it.size, it, 0) }
        textureIds = IntArray(1)
        GLES30.glGenTextures(1, textureIds, 0)
        val texId = textureIds?.get(0) ?: 0
        GLES30.glBindTexture(oesTextureType, texId)
        GLES30.glTexParameteri(oesTextureType, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_LINEAR)
        GLES30.glTexParameteri(oesTextureType, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR)
        GLES30.glTexParameteri(oesTextureType, GLES30.GL_TEXTURE_WRAP_S, GLES30.GL_CLAMP_TO_EDGE)
        GLES30.glTexParameteri(oesTextureType, GLES30.GL_TEXTURE_WRAP_T, GLES30.GL_CLAMP_TO_EDGE)
        return texId
    }

    /**
     * Looper.prepare must precede the Handler. The 128x128 pbuffer only gives the context a
     * current surface until the encoder surface exists.
     */
    private fun setupRenderThread() {
        Looper.prepare()
        val eglFlags = EglCore.defaultFlags()
        egl = EglCore(null, eglFlags)
        val surface = egl.createPbuffer(128, 128)
        egl.makeCurrent(surface)
        val oesTexId = createOesTexture()

        val sf = SurfaceTexture(oesTexId)
        createShaderProgram()
        createVertexBuffers()

        val looper = requireNotNull(Looper.myLooper())
        handler = Handler(looper)

        // Passing the handler makes onFrameAvailable run on this thread, where the texture's
        // context is current.
        sf.setOnFrameAvailableListener(this, handler)

        oesTextureId = oesTexId
        surfaceTexture = sf
        // Completed last, so a consumer never receives a SurfaceTexture whose program and buffers
        // are not ready.
        deferredSurfaceTexture.complete(sf)
    }

    /**
     * The vertex array records both attribute bindings. The position buffer is 4 vertices times 4
     * floats times 4 bytes, which gives 64 bytes. Its vertices are top-left, top-right,
     * bottom-left and bottom-right in clip space, the order a triangle strip needs. The texture
     * coordinate buffer gets only its pointer here; applyRotation fills its data.
     */
    private fun createVertexBuffers() {
        var buffers = intArrayOf(0, 0)
        GLES30.glGenBuffers(2, buffers, 0)
        vertexBuffer = buffers[0]
        texCoordBuffer = buffers[1]

        var vaos = intArrayOf(0)
        GLES30.glGenVertexArrays(1, vaos, 0)
        vertexArray = vaos[0]
        GLES30.glBindVertexArray(vertexArray)

        val coordLoc = GLES30.glGetAttribLocation(program, "coord")
        val texCoordLoc = GLES30.glGetAttribLocation(program, "texCoord")

        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vertexBuffer)
        GLES30.glBufferData(
                GLES30.GL_ARRAY_BUFFER, 64, GlUtil.createFloatBuffer(
                floatArrayOf(
                        -1.0f, 1.0f, 0.0f, 1.0f,
                        1.0f, 1.0f, 0.0f, 1.0f,
                        -1.0f, -1.0f, 0.0f, 1.0f,
                        1.0f, -1.0f, 0.0f, 1.0f
                )
        ), GLES30.GL_STATIC_DRAW
        )
        GLES30.glEnableVertexAttribArray(coordLoc)
        GLES30.glVertexAttribPointer(coordLoc, 4, GLES30.GL_FLOAT, false, 0, 0)

        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, texCoordBuffer)
        GLES30.glEnableVertexAttribArray(texCoordLoc)
        GLES30.glVertexAttribPointer(texCoordLoc, 4, GLES30.GL_FLOAT, false, 0, 0)

        GLES30.glBindVertexArray(0)
    }

    private fun createShaderProgram() {
        program = if (GlExtensions.isExtensionSupported("GL_OES_EGL_image_external_essl3")) {
            GlUtil.createProgram(vertexShaderEs3, fragmentShaderEs3)
        } else {
            GlUtil.createProgram(vertexShaderEs2, fragmentShaderEs2)
        }
        GLES30.glUseProgram(program)
        val textureLoc = GLES30.glGetUniformLocation(program, "myTexture")
        // Points the sampler at texture unit 0, where the OES texture stays bound.
        GLES30.glUniform1i(textureLoc, 0)
        GLES30.glUseProgram(0)
    }

    /**
     * Each row is u, v, 0, 1 for the quad vertex in the same position order. For 90, the top-left
     * vertex samples (0,1) and the top-right samples (0,0). Any value other than 0, 90, 180 or 270
     * throws on the render thread.
     */
    private fun applyRotation(rotaion: Int) {
        val texCoords = when (rotaion) {
            0 -> floatArrayOf(
                    0f, 0f, 0f, 1f,
                    1f, 0f, 0f, 1f,
                    0f, 1f, 0f, 1f,
                    1f, 1f, 0f, 1f
            )
            90 -> floatArrayOf(
                    0f, 1f, 0f, 1f,
                    0f, 0f, 0f, 1f,
                    1f, 1f, 0f, 1f,
                    1f, 0f, 0f, 1f
            )
            180 -> floatArrayOf(
                    1f, 1f, 0f, 1f,
                    0f, 1f, 0f, 1f,
                    1f, 0f, 0f, 1f,
                    0f, 0f, 0f, 1f
            )
            270 -> floatArrayOf(
                    1f, 0f, 0f, 1f,
                    1f, 1f, 0f, 1f,
                    0f, 0f, 0f, 1f,
                    0f, 1f, 0f, 1f
            )

            else -> {
                throw RuntimeException("VideoTranscode: rotation $rotaion is not supported")
            }
        }
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, texCoordBuffer)
        // 16 floats times 4 bytes gives 64 bytes, matching the position buffer.
        GLES30.glBufferData(
                GLES30.GL_ARRAY_BUFFER, texCoords.size * 4, GlUtil.createFloatBuffer(
                texCoords
        ), GLES30.GL_STATIC_DRAW
        )
    }


    /**
     * The encoder object is created on the calling thread. Everything touching GL or egl is posted
     * so it runs on the render thread.
     */
    fun prepareEncoder(recordMuxer: RecordMuxer, config: VideoConfig) {
        mediaCodec = MediaVideoEncoder(
                recordMuxer, config.width, config.height, config.frameRate, config.bitRate
        )
            handler.post {
                applyRotation(config.rotation)
                GLES30.glViewport(0, 0, config.width, config.height)
                recordMuxer.addEncoder(mediaCodec)
                recordMuxer.releaseEncoders()
                recordMuxer.startEncoders()
                // Wraps the encoder's input surface in the shared EglCore, so frames drawn from
                // the OES texture go straight to the encoder.
                encoderWindow = WindowSurface(egl, mediaCodec.inputSurface, true)
            }

    }

    /**
     * Teardown runs on the render thread because the GL objects belong to its context.
     */
    fun release() {
        handler.post {
            codec?.let {
                it.stop()
                it.release()
                codec = null
            }
            textureIds?.let { GLES30.glDeleteTextures(it.size, it, 0) }
            textureIds = null
            GLES30.glDeleteBuffers(2, intArrayOf(vertexBuffer, texCoordBuffer), 0)
            GLES30.glDeleteVertexArrays(1, intArrayOf(vertexArray), 0)
            GLES30.glDeleteProgram(program)
            // runCatching avoids the not-null delegate's exception when prepareEncoder never ran.
            runCatching { encoderWindow }.getOrNull()?.release()
            surfaceTexture?.release()
            surfaceTexture = null
            egl.release()
            // Quitting ends Looper.loop() in run(), so the thread finishes.
            Looper.myLooper()?.quit()
        }
    }

    fun drainEncoder() {
        // Runs on the caller's thread, not through the handler.
        mediaCodec.drain()
    }

    override fun onFrameAvailable(surfaceTexture: SurfaceTexture) {
        if (verbose) Log.d(TAG, "new frame available")
        synchronized(syncObject) {
                // The encoder window shares the texture's context, so making it current lets
                // updateTexImage latch the frame and the draw land in the encoder surface.
                encoderWindow.makeCurrent()
                surfaceTexture.updateTexImage()
                GLES30.glUseProgram(program)
                GLES30.glBindVertexArray(vertexArray)
                GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4)
                encoderWindow.setPresentationTime(frameTimestamp * 1000)
                // A failed swap throws on the render thread, which ends its loop.
                if (!encoderWindow.swapBuffers()) {
                    throw RuntimeException("VideoTranscoder failed to swap buffers")
                }
            (syncObject as java.lang.Object).notifyAll()
        }
    }

    /**
     * Blocks in the loop until release quits it.
     */
    override fun run() {
        setupRenderThread()
        Looper.loop()
    }

    /**
     * Takes effect at the next frame drawn in onFrameAvailable.
     */
    fun setFrameTimestamp(timestamp: Long) {
        frameTimestamp = timestamp
    }

    fun signalEndOfStream() {
        // Blocks the calling thread until stopRecording returns.
        runBlocking {
            mediaCodec.stopRecording()
        }
    }


}
