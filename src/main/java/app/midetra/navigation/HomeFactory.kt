package app.midetra.navigation

import android.os.Bundle

/**
 * Unlike the tab factories, the tab choice comes from the Bundle.
 */
val HomeFactory: (Bundle) -> Destination = {
    Home(navArgument = it)
}
