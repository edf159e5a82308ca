/*
 * Picks a screen transition from a URI. The lowercased transition segment parameter selects the
 * variant, and the horizontal variant also reads the ltr and slide query flags.
 */
package app.midetra.navigation

import android.net.Uri
import io.magic.common.util.getSegmentParameter
import java.util.Locale

sealed class Transition {

    companion object {

        fun fromUri(uri: Uri): Transition {
            val type = uri.getSegmentParameter("transition")?.lowercase(Locale.ENGLISH)
            // Unknown or absent types fall back to None, and a missing flag reads as false; for
            // example, horizontal with ltr=TRUE gives Horizontal(true, false).
            return when (type) {
                "horizontal" -> Horizontal(uri.getQueryParameter("ltr")?.toBoolean() ?: false, uri.getQueryParameter("slide")?.toBoolean() ?: false)
                "fade" -> Fade
                "vertical" -> NavigationFlags
                else -> None
            }
        }
    }

    object None : Transition()
    object Fade : Transition()
    object NavigationFlags: Transition()
    data class Horizontal(val isLtr: Boolean = false, val isSlide: Boolean = false) : Transition()
}
