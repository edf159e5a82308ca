/*
 * Builds a ChatAttachmentMediaViewer destination, passing the incoming Bundle straight in as
 * navArgument.
 */
package app.midetra.navigation

import android.os.Bundle
import app.midetra.navigation.Destination.ChatAttachmentDestination.ChatAttachmentMediaViewer

val ChatAttachmentMediaViewerFactory: (Bundle) -> Destination = {
    ChatAttachmentMediaViewer(navArgument = it)
}
