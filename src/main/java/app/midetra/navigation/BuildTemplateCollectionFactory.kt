/*
 * Ignores the Bundle argument and always yields the BuildTemplateCollection destination.
 */
package app.midetra.navigation

import android.os.Bundle
import app.midetra.navigation.Destination.BuildTemplateDestination.BuildTemplateCollection

val BuildTemplateCollectionFactory: (Bundle) -> Destination = { BuildTemplateCollection }
