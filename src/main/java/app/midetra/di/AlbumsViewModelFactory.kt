package app.midetra.di

import app.midetra.media.picker.albums.AlbumsViewModel
import app.midetra.data.AttachmentApi
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin factory for AlbumsViewModel. It has no positional parameters, and the saved state handle
 * comes from the scope through androidApplication().
 */
object AlbumsViewModelFactory : (Scope, DefinitionParameters) -> AlbumsViewModel {
    override fun invoke(scope: Scope, params: DefinitionParameters) = AlbumsViewModel(
        scope.androidApplication(),
        scope.get(AttachmentApi::class, null, null)
    )
}
