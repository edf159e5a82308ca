package app.midetra.navigation

import android.os.Bundle

/**
 * The Bundle is forwarded so country selection can read its arguments.
 */
val OnboardingSelectCountryFactory: (Bundle) -> Destination = {
    OnboardingSelectCountry(navArgument = it)
}
