package app.midetra.di

import app.midetra.media.picker.albums.AlbumsViewModel
import app.midetra.data.AttachmentApi
import i.b.a.b.b.b_2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin factory for AlbumsViewModel. It has no positional parameters, and the saved state handle
 * comes from the scope through b_2.a.
 */
object AlbumsViewModelFactory : (Scope, DefinitionParameters) -> AlbumsViewModel {
    override fun invoke(scope: Scope, params: DefinitionParameters) = AlbumsViewModel(
        savedStateHandle = b_2.a(scope),
        attachmentApi = scope.get(AttachmentApi::class, null, null)
    )
}
