/*
 * Builds a ChatAttachmentCameraPreview destination, passing the incoming Bundle straight in as
 * navArgument.
 */
package app.midetra.navigation

import android.os.Bundle
import app.midetra.navigation.Destination.ChatAttachmentDestination.ChatAttachmentCameraPreview

val ChatAttachmentCameraPreviewFactory: (Bundle) -> Destination = {
    ChatAttachmentCameraPreview(navArgument = it)
}
