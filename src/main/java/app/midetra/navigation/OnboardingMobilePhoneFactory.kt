package app.midetra.navigation

import android.os.Bundle

/**
 * The Bundle is ignored; OnboardingMobilePhone takes no arguments.
 */
val OnboardingMobilePhoneFactory: (Bundle) -> Destination = {
    OnboardingMobilePhone
}
