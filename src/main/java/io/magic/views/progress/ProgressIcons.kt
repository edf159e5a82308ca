package io.magic.views.progress

import android.view.animation.LinearInterpolator
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/** Shows the action icon (download, cancel) in the middle of the progress ring. */
fun CircularProgressView.setIcon(@DrawableRes iconRes: Int, animate: Boolean) {
    foreground = ContextCompat.getDrawable(context, iconRes)
    if (animate) {
        alpha = 0f
        animate().alpha(1f).start()
    }
}

/** Starts a transfer's ring from nothing. */
fun CircularProgressView.showProgress() {
    progress = 0f
}

fun CircularProgressView.setTargetProgress(value: Float) {
    progress = value
}

fun CircularProgressView.resetProgress() {
    progress = 0f
}

/** The ring keeps the last progress it was given while no measurable progress comes. */
fun CircularProgressView.pauseInfiniteProgress() {
    invalidate()
}

/** Turns the spinner from angle 0 on, a turn a second, for as long as it shows. */
fun InfiniteProgressView.setRotationAngle() {
    rotation = 0f
    animate().rotation(360f * 600).setDuration(600_000L).setInterpolator(LinearInterpolator()).start()
}
