/*
 * Builds the ChatAttachmentViewer destination nested under Chat from the Bundle argument.
 */
package app.midetra.navigation

import android.os.Bundle
import app.midetra.navigation.Destination.Chat.ChatAttachmentViewer

val ChatAttachmentViewerFactory: (Bundle) -> Destination = {
    ChatAttachmentViewer(navArgument = it)
}
