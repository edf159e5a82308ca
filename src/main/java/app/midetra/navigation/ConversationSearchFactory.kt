package app.midetra.navigation

import android.os.Bundle

/**
 * Ignores the Bundle and returns the ConversationSearch object.
 */
val ConversationSearchFactory: (Bundle) -> Destination = {
    ConversationSearch
}
