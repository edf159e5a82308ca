/*
 * Ignores the Bundle argument and always yields the OnboardingContacts destination.
 */
package app.midetra.navigation

import android.os.Bundle
import app.midetra.navigation.Destination.OnboardingDestination.OnboardingContacts

val OnboardingContactsFactory: (Bundle) -> Destination = {
    OnboardingContacts
}
