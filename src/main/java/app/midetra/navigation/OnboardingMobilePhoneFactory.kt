/*
 * Ignores the Bundle argument and always yields the OnboardingMobilePhone destination.
 */
package app.midetra.navigation

import android.os.Bundle
import app.midetra.navigation.Destination.OnboardingDestination.OnboardingMobilePhone

val OnboardingMobilePhoneFactory: (Bundle) -> Destination = {
    OnboardingMobilePhone
}
