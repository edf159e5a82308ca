/*
 * Ignores the Bundle argument and always yields the OnboardingNickname destination.
 */
package app.midetra.navigation

import android.os.Bundle
import app.midetra.navigation.Destination.OnboardingDestination.OnboardingNickname

val OnboardingNicknameFactory: (Bundle) -> Destination = {
    OnboardingNickname
}
