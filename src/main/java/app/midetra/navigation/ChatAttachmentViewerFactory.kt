package app.midetra.navigation

import android.os.Bundle

/**
 * Passes the Bundle unchanged to ChatAttachmentViewer.
 */
val ChatAttachmentViewerFactory: (Bundle) -> Destination = {
    ChatAttachmentViewer(navArgument = it)
}
