/*
 * Koin factory that builds the PreviewViewModel of the build_tempate.creation.preview package from
 * the Android application and one dependency resolved by type from the requesting scope.
 */
package app.midetra.di

import app.midetra.build_tempate.creation.preview.PreviewViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object BuildPreviewViewModelDefinition : Function2<Scope, DefinitionParameters, PreviewViewModel> {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) = PreviewViewModel(
            scope.androidApplication(),
            scope.get()
    )
}
