package app.midetra.avatars.render

import java.io.File

/**
 * How a recording of rendered frames ended: stopped with nothing recorded, written to a file, or
 * failed.
 */
sealed class RenderResult {
    object Idle : RenderResult()

    data class Success(
        val file: File,
        val skippedFramesPercent: Float,
        val durationInMillis: Long,
    ) : RenderResult()

    data class Fail(val exception: Exception) : RenderResult()
}
