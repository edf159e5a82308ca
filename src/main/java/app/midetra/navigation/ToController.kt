package app.midetra.navigation

import app.midetra.screens.base.BaseController

/** Kotlin's form of [DestinationsKt.toController]: the screen this destination opens. */
fun Destination.toController(): BaseController = DestinationsKt.toController(this)
