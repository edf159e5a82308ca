package app.midetra.navigation

import android.os.Bundle

/**
 * Forwards the Bundle so OnboardingSmsCode can read its arguments.
 */
val OnboardingSmsCodeFactory: (Bundle) -> Destination = {
    OnboardingSmsCode(navArgument = it)
}
