/*
 * Screen state for creating a build template, holding only a loading flag.
 */
package app.midetra.build.creation;

data class BuildTemplateCreationViewState(
    val isLoading: Boolean = false,
)
