/*
 * Alert content that carries the Uri of a build template's data.
 */
package app.midetra.build.creation.event;

import android.net.Uri;

import app.midetra.events2.AlertContent;

 class BuildTemplateCreatedResult(
    id: String,
    val dataUri: Uri,
) : AlertContent
