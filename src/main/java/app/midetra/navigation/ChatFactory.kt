package app.midetra.navigation

import android.os.Bundle

/**
 * Passes the Bundle unchanged so Chat reads its own arguments.
 */
val ChatFactory: (Bundle) -> Destination = {
    Chat(navArgument = it)
}
