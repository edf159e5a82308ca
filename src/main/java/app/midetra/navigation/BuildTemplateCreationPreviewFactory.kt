/*
 * Ignores the Bundle argument and always yields the BuildTemplateCreationPreview step of
 * BuildTemplateCreation.
 */
package app.midetra.navigation

import android.os.Bundle
import app.midetra.navigation.Destination.BuildTemplateDestination.BuildTemplateCreation.BuildTemplateCreationPreview

val BuildTemplateCreationPreviewFactory: (Bundle) -> Destination = { BuildTemplateCreationPreview }
