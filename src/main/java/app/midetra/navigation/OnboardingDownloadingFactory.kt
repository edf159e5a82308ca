/*
 * Builds an OnboardingDownloading destination, passing the incoming Bundle as its navArgument.
 */
package app.midetra.navigation

import android.os.Bundle
import app.midetra.navigation.Destination.OnboardingDestination.OnboardingDownloading

val OnboardingDownloadingFactory: (Bundle) -> Destination = {
    OnboardingDownloading(navArgument = it)
}
