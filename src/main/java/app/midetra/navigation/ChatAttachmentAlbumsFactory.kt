/*
 * Ignores the Bundle argument and always yields the ChatAttachmentAlbums destination.
 */
package app.midetra.navigation

import android.os.Bundle
import app.midetra.navigation.Destination.ChatAttachmentDestination.ChatAttachmentAlbums

val ChatAttachmentAlbumsFactory: (Bundle) -> Destination = { ChatAttachmentAlbums }
