package app.midetra.navigation

import android.os.Bundle

/**
 * The Bundle is ignored; OnboardingName takes no arguments.
 */
val OnboardingNameFactory: (Bundle) -> Destination = {
    OnboardingName
}
