/*
 * Builds an OnboardingHelp destination, passing the incoming Bundle as its navArgument.
 */
package app.midetra.navigation

import android.os.Bundle
import app.midetra.navigation.Destination.OnboardingDestination.OnboardingHelp

val OnboardingHelpFactory: (Bundle) -> Destination = {
    OnboardingHelp(navArgument = it)
}
