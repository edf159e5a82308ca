/*
 * Ignores the Bundle argument and always yields the BuildTemplateCreationTitle step of
 * BuildTemplateCreation.
 */
package app.midetra.navigation

import android.os.Bundle
import app.midetra.navigation.Destination.BuildTemplateDestination.BuildTemplateCreation.BuildTemplateCreationTitle

val BuildTemplateCreationTitleFactory: (Bundle) -> Destination = { BuildTemplateCreationTitle }
