package app.midetra.navigation

import android.os.Bundle

/**
 * Forwards the Bundle so OnboardingDownloading can read its arguments.
 */
val OnboardingDownloadingFactory: (Bundle) -> Destination = {
    OnboardingDownloading(navArgument = it)
}
