package app.midetra.navigation

import android.os.Bundle

/**
 * Passes the Bundle unchanged to ChatForward.
 */
val ChatForwardFactory: (Bundle) -> Destination = {
    ChatForward(navArgument = it)
}
