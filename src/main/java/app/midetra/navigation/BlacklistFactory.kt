/*
 * Ignores the Bundle argument and always yields the Blacklist destination.
 */
package app.midetra.navigation

import android.os.Bundle
import app.midetra.navigation.Destination.Blacklist

val BlacklistFactory: (Bundle) -> Destination = { Blacklist }
