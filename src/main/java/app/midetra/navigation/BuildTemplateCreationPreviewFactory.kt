package app.midetra.navigation

import android.os.Bundle

/**
 * The Bundle is unused; the same object is returned on every call.
 */
val BuildTemplateCreationPreviewFactory: (Bundle) -> Destination = { BuildTemplateCreationPreview }
