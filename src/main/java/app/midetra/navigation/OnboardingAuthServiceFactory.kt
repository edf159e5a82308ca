package app.midetra.navigation

import android.os.Bundle

/**
 * The Bundle is ignored; OnboardingAuthService takes no arguments.
 */
val OnboardingAuthServiceFactory: (Bundle) -> Destination = {
    OnboardingAuthService
}
