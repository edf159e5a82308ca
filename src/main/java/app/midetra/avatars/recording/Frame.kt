package app.midetra.avatars.recording

import android.opengl.GLES30

/**
 * A framebuffer of [width] x [height] with a texture as its colour, made on the current (shared)
 * context. The recorder draws a frame into it and marks it rendered; the encoder thread locks it
 * (waits for that drawing) before it reads it.
 */
class Frame(val width: Int, val height: Int) {
    private val texture: Int
    private val framebuffer: Int
    private var fence = 0L

    var timestamp = 0L
        private set

    init {
        val ids = IntArray(1)
        GLES30.glGenTextures(1, ids, 0)
        texture = ids[0]
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture)
        GLES30.glTexImage2D(GLES30.GL_TEXTURE_2D, 0, GLES30.GL_RGBA, width, height, 0, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, null)
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_LINEAR)
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR)
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0)
        GLES30.glGenFramebuffers(1, ids, 0)
        framebuffer = ids[0]
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, framebuffer)
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, texture, 0)
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0)
    }

    fun bind(target: Int) = GLES30.glBindFramebuffer(target, framebuffer)

    fun setTimestamp(nanos: Long) {
        timestamp = nanos
    }

    fun markRendered() {
        deleteFence()
        fence = GLES30.glFenceSync(GLES30.GL_SYNC_GPU_COMMANDS_COMPLETE, 0)
        GLES30.glFlush()
    }

    fun lock() {
        if (fence != 0L) GLES30.glWaitSync(fence, 0, GLES30.GL_TIMEOUT_IGNORED)
        deleteFence()
    }

    fun release() {
        deleteFence()
        GLES30.glDeleteFramebuffers(1, intArrayOf(framebuffer), 0)
        GLES30.glDeleteTextures(1, intArrayOf(texture), 0)
    }

    private fun deleteFence() {
        if (fence != 0L) GLES30.glDeleteSync(fence)
        fence = 0L
    }
}
