package app.midetra.navigation

import android.os.Bundle
import app.midetra.navigation.Destination.Home
import app.midetra.R

// Opens Home on the avatars tab.
val AvatarsFactory: (Bundle) -> Destination = {
    Home(R.id.home_navigation_avatars)
}
