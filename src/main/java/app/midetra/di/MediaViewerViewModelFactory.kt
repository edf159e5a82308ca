package app.midetra.di

import app.midetra.gallery.state.MediaViewerViewModel
import app.midetra.data.AttachmentApi
import i.b.a.b.b.b_2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin factory for MediaViewerViewModel. Parameters are read by position: 0 is the title String, 1
 * is the Int position, and 2 is the Boolean multi-select flag.
 */
object MediaViewerViewModelFactory : (Scope, DefinitionParameters) -> MediaViewerViewModel {
    override fun invoke(scope: Scope, params: DefinitionParameters) = MediaViewerViewModel(
        mediumTitle = params.elementAt(0, String::class),
        mediumPosition = params.elementAt(1, Int::class),
        multipleMediaSelection = params.elementAt(2, Boolean::class),
        savedStateHandle = b_2.a(scope),
        attachmentApi = scope.get(AttachmentApi::class, null, null)
    )
}
