package io.magic.common

import android.content.res.Resources

object ScreenInsets {
    object Defaults {
        /** The system's status bar height, for when the window's insets cannot be read. */
        fun statusBarHeight(): Int = Resources.getSystem().run {
            getDimensionPixelSize(getIdentifier("status_bar_height", "dimen", "android"))
        }
    }
}
