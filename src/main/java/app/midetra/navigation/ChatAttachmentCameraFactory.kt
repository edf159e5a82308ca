/*
 * Ignores the Bundle argument and always yields the ChatAttachmentCamera destination.
 */
package app.midetra.navigation

import android.os.Bundle
import app.midetra.navigation.Destination.ChatAttachmentDestination.ChatAttachmentCamera

val ChatAttachmentCameraFactory: (Bundle) -> Destination = { ChatAttachmentCamera }
