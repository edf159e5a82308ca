/*
 * Ignores the Bundle argument and always yields the ChatRequests destination.
 */
package app.midetra.navigation

import android.os.Bundle
import app.midetra.navigation.Destination.Chat.ChatRequests

val ChatRequestsFactory: (Bundle) -> Destination = {
    ChatRequests
}
