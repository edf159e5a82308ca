/*
 * Builds an OnboardingSelectCountry destination, passing the incoming Bundle straight in as
 * navArgument.
 */
package app.midetra.navigation

import android.os.Bundle
import app.midetra.navigation.Destination.OnboardingDestination.OnboardingSelectCountry

val OnboardingSelectCountryFactory: (Bundle) -> Destination = {
    OnboardingSelectCountry(navArgument = it)
}
