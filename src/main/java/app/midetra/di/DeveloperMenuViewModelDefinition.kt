/*
 * Creates DeveloperMenuViewModel from the Android application and one by-type scope lookup; the
 * definition parameters are accepted but never read.
 */
package app.midetra.di

import app.midetra.devmenu.DeveloperMenuViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DeveloperMenuViewModelDefinition : Function2<Scope, DefinitionParameters, DeveloperMenuViewModel> {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) = DeveloperMenuViewModel(
            scope.androidApplication(),
            scope.get()
    )
}
