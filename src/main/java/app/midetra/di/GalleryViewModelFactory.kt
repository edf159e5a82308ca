/*
 * Builds a GalleryViewModel for Koin. The caller must supply a String at parameter index 0, which
 * becomes the first constructor argument, ahead of the application and the unqualified
 * AttachmentApi.
 */
package app.midetra.di

import app.midetra.gallery.GalleryViewModel
import app.midetra.data.AttachmentApi
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object GalleryViewModelFactory : (Scope, DefinitionParameters) -> GalleryViewModel {
    override fun invoke(scope: Scope, params: DefinitionParameters) = GalleryViewModel(
        params.elementAt(0, String::class),
        scope.androidApplication(),
        scope.get(AttachmentApi::class, null, null)
    )
}
