/*
 * Builds a MediaViewerViewModel for Koin from three caller values, followed by the Android
 * application and an unqualified AttachmentApi.
 */
package app.midetra.di

import app.midetra.gallery.state.MediaViewerViewModel
import app.midetra.data.AttachmentApi
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object MediaViewerViewModelFactory : (Scope, DefinitionParameters) -> MediaViewerViewModel {
    /**
     * Callers must pass a String, an Int and a Boolean at indices 0, 1 and 2, in exactly that
     * order and with those types.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters) = MediaViewerViewModel(
        params.elementAt(0, String::class),
        params.elementAt(1, Int::class),
        params.elementAt(2, Boolean::class),
        scope.androidApplication(),
        scope.get(AttachmentApi::class, null, null)
    )
}
