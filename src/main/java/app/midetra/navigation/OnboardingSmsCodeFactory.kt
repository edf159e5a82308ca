/*
 * Builds an OnboardingSmsCode destination, passing the incoming Bundle as its navArgument.
 */
package app.midetra.navigation

import android.os.Bundle
import app.midetra.navigation.Destination.OnboardingDestination.OnboardingSmsCode

val OnboardingSmsCodeFactory: (Bundle) -> Destination = {
    OnboardingSmsCode(navArgument = it)
}
