package app.midetra.navigation

import android.os.Bundle

/**
 * Passes the Bundle through unchanged to OnboardingHelp.
 */
val OnboardingHelpFactory: (Bundle) -> Destination = {
    OnboardingHelp(navArgument = it)
}
