/*
 * Ignores the Bundle argument and always yields the ConversationSearch destination.
 */
package app.midetra.navigation

import android.os.Bundle
import app.midetra.navigation.Destination.ConversationDestination.ConversationSearch

val ConversationSearchFactory: (Bundle) -> Destination = {
    ConversationSearch
}
