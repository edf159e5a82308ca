/*
 * Yields the general Configurator destination, passing the Bundle as navArgument.
 */
package app.midetra.navigation

import android.os.Bundle
import app.midetra.navigation.Destination.Configurator

val OnboardingConfiguratorFactory: (Bundle) -> Destination = {
    Configurator(navArgument = it)
}
