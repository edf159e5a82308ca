package app.midetra.screens.base

import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler

/**
 * The change handlers screens move with, by the names they ask for them: the slides are
 * [ChangeHandlerProvider]'s shared ones, each fade is new.
 */
class ScreenTransitions private constructor() {

    /** A cross-fade between two screens. */
    object FadeTransition {
        fun create(): ControllerChangeHandler = FadeChangeHandler()
        fun createHandler(): ControllerChangeHandler = create()
        fun standard(): ControllerChangeHandler = create()
        fun fadeScreen(): ControllerChangeHandler = create()

        /** Fades the search in over the list, which stays beneath it. */
        fun forSearch(): ControllerChangeHandler = FadeChangeHandler(false)
    }

    companion object {
        @JvmField
        val INSTANCE: ChangeHandlerProvider = ChangeHandlerProvider.INSTANCE

        val standard = FadeTransition
        val verticalSlide: ControllerChangeHandler get() = INSTANCE.verticalSlide()

        fun fade(): ControllerChangeHandler = INSTANCE.fade()
        fun fadeIn(): ControllerChangeHandler = FadeTransition.create()
        fun fadeTransition(): ControllerChangeHandler = FadeTransition.create()
        fun fadeSlow(): ControllerChangeHandler = FadeChangeHandler(600L)

        /** Fades a dialog in over the screen, which stays beneath it. */
        fun dialogFadeIn(): ControllerChangeHandler = FadeChangeHandler(false)
        fun defaultHandler(): ControllerChangeHandler = INSTANCE.horizontalRtl()
        fun forDefault(): ControllerChangeHandler = INSTANCE.horizontalRtl()
        fun forBlackList(): ControllerChangeHandler = INSTANCE.horizontalRtl()
        fun forStart(): ControllerChangeHandler = FadeTransition.create()
    }
}

typealias FadeTransition = ScreenTransitions.FadeTransition
