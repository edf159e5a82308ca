/*
 * Ignores the Bundle argument and always yields the OnboardingStart destination.
 */
package app.midetra.navigation

import android.os.Bundle
import app.midetra.navigation.Destination.OnboardingDestination.OnboardingStart

val OnboardingStartFactory: (Bundle) -> Destination = {
    OnboardingStart
}
