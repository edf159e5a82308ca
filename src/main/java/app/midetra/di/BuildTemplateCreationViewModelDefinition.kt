/*
 * Creates BuildTemplateCreationViewModel for Koin from the Android application and a second
 * argument resolved from the scope by the type of its constructor parameter.
 */
package app.midetra.di

import app.midetra.build.creation.BuildTemplateCreationViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object BuildTemplateCreationViewModelDefinition : Function2<Scope, DefinitionParameters, BuildTemplateCreationViewModel> {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) = BuildTemplateCreationViewModel(
        scope.androidApplication(),
        scope.get()
    )
}
