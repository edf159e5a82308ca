/*
 * Ignores the Bundle argument and always yields the OnboardingName destination.
 */
package app.midetra.navigation

import android.os.Bundle
import app.midetra.navigation.Destination.OnboardingDestination.OnboardingName

val OnboardingNameFactory: (Bundle) -> Destination = {
    OnboardingName
}
