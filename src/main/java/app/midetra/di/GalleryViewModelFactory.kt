package app.midetra.di

import app.midetra.gallery.GalleryViewModel
import app.midetra.data.AttachmentApi
import i.b.a.b.b.b_2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin factory for GalleryViewModel. The caller must pass the album title as parameter 0, and it
 * must be a String.
 */
object GalleryViewModelFactory : (Scope, DefinitionParameters) -> GalleryViewModel {
    override fun invoke(scope: Scope, params: DefinitionParameters) = GalleryViewModel(
        albumTitle = params.elementAt(0, String::class),
        savedStateHandle = b_2.a(scope),
        attachmentApi = scope.get(AttachmentApi::class, null, null)
    )
}
