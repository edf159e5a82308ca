/*
 * Builds Home with the Bundle as navArgument, not a fixed tab id.
 */
package app.midetra.navigation

import android.os.Bundle
import app.midetra.navigation.Destination.Home

val HomeFactory: (Bundle) -> Destination = {
    Home(navArgument = it)
}
