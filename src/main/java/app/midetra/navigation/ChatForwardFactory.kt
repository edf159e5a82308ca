/*
 * Builds a ChatForward destination, passing the incoming Bundle as its navArgument.
 */
package app.midetra.navigation

import android.os.Bundle
import app.midetra.navigation.Destination.Chat.ChatForward

val ChatForwardFactory: (Bundle) -> Destination = {
    ChatForward(navArgument = it)
}
