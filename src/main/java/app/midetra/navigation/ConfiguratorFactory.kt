/*
 * Builds a Configurator destination, passing the incoming Bundle as its navArgument.
 */
package app.midetra.navigation

import android.os.Bundle
import app.midetra.navigation.Destination.Configurator

val ConfiguratorFactory: (Bundle) -> Destination = { navArgument ->
    Configurator(navArgument = navArgument)
}
