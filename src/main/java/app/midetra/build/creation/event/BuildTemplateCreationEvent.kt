/*
 * Events for the template creation screen, each usable as alert content: an idle marker or a title
 * to show.
 */
package app.midetra.build.creation.event;

import app.midetra.events2.AlertContent;

sealed class BuildTemplateCreationEvent : AlertContent {

    object Idle : BuildTemplateCreationEvent()

    class ShowTitle(
        val title: String,
    ) : BuildTemplateCreationEvent()
}
