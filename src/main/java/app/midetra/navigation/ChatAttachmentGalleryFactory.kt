/*
 * Builds a ChatAttachmentGallery destination, passing the incoming Bundle straight in as
 * navArgument.
 */
package app.midetra.navigation

import android.os.Bundle
import app.midetra.navigation.Destination.ChatAttachmentDestination.ChatAttachmentGallery

val ChatAttachmentGalleryFactory: (Bundle) -> Destination = {
    ChatAttachmentGallery(navArgument = it)
}
