package app.midetra.navigation

import android.os.Bundle
import app.midetra.navigation.Destination.Home
import app.midetra.R

// Opens Home on the messenger tab.
val ConversationListFactory: (Bundle) -> Destination = {
    Home(R.id.home_navigation_messenger)
}
