package app.midetra.navigation

import android.os.Bundle

/**
 * Ignores the Bundle; Blacklist takes no arguments here.
 */
val BlacklistFactory: (Bundle) -> Destination = { Blacklist }
