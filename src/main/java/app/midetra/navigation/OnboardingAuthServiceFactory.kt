/*
 * Ignores the Bundle argument and always yields the OnboardingAuthService destination.
 */
package app.midetra.navigation

import android.os.Bundle
import app.midetra.navigation.Destination.OnboardingDestination.OnboardingAuthService

val OnboardingAuthServiceFactory: (Bundle) -> Destination = {
    OnboardingAuthService
}
