/*
 * Koin factory for BuildTemplateViewModel, whose only dependency is the Android application; the
 * definition parameters are never read, so callers need not pass any.
 */
package app.midetra.di

import app.midetra.buildtemplate.title.BuildTemplateViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object BuildTemplateViewModelDefinition : Function2<Scope, DefinitionParameters, BuildTemplateViewModel> {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) = BuildTemplateViewModel(
            scope.androidApplication()
    )
}
