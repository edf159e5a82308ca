/*
 * Builds a Chat destination, passing the incoming Bundle as its navArgument.
 */
package app.midetra.navigation

import android.os.Bundle
import app.midetra.navigation.Destination.Chat

val ChatFactory: (Bundle) -> Destination = {
    Chat(navArgument = it)
}
