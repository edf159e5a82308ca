package app.midetra.navigation

import android.os.Bundle

/**
 * The Bundle goes to Configurator unchanged, exactly as in the onboarding factory.
 */
val ConfiguratorFactory: (Bundle) -> Destination = { navArgument ->
    Configurator(navArgument = navArgument)
}
