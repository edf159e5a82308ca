/*
 * Builds an AvatarStateList destination, passing the incoming Bundle as its navArgument.
 */
package app.midetra.navigation

import android.os.Bundle
import app.midetra.navigation.Destination.AvatarDestination.AvatarStateList

val AvatarStateListFactory: (Bundle) -> Destination = {
    AvatarStateList(navArgument = it)
}
