package app.midetra.navigation

import android.os.Bundle

/**
 * The Bundle is ignored; ChatRequests takes no arguments.
 */
val ChatRequestsFactory: (Bundle) -> Destination = {
    ChatRequests
}
