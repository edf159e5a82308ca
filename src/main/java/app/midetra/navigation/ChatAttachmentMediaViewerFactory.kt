package app.midetra.navigation

import android.os.Bundle

/**
 * Forwards the Bundle so the media viewer can read its arguments.
 */
val ChatAttachmentMediaViewerFactory: (Bundle) -> Destination = {
    ChatAttachmentMediaViewer(navArgument = it)
}
