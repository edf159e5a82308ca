package app.midetra.avatars.presentation

/** Follows an offscreen rendering: its output size, each frame drawn, and its end. */
interface RendererLifecycle {
    fun resize(width: Int, height: Int)

    fun onRenderLoopEnd()

    fun release()
}
