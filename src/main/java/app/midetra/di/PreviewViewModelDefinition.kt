/*
 * Koin factory for the PreviewViewModel of the preview package, which wraps the Android
 * application and a File that the caller passes as the first definition parameter.
 */
package app.midetra.di

import app.midetra.preview.PreviewViewModel
import org.koin.android.ext.koin.androidApplication
import java.io.File
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PreviewViewModelDefinition : Function2<Scope, DefinitionParameters, PreviewViewModel> {
    override fun invoke(scope: Scope, params: DefinitionParameters): PreviewViewModel {
        // No scope lookups happen here, so the File is the only input besides the application.
        val (file: File) = params
        return PreviewViewModel(
            scope.androidApplication(),
            file
        )
    }
}
