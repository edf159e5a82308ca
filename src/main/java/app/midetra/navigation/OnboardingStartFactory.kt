package app.midetra.navigation

import android.os.Bundle

/**
 * The Bundle is ignored; the same object is returned on every call.
 */
val OnboardingStartFactory: (Bundle) -> Destination = {
    OnboardingStart
}
