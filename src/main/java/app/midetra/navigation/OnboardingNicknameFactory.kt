package app.midetra.navigation

import android.os.Bundle

/**
 * The Bundle is ignored; OnboardingNickname takes no arguments.
 */
val OnboardingNicknameFactory: (Bundle) -> Destination = {
    OnboardingNickname
}
