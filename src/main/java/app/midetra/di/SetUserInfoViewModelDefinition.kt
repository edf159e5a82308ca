/*
 * Creates SetUserInfoViewModel in the onboarding2 package from the Android application and five
 * dependencies resolved by constructor parameter type; definition parameters are not read.
 */
package app.midetra.di

import app.midetra.onboarding2.SetUserInfoViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SetUserInfoViewModelDefinition : Function2<Scope, DefinitionParameters, SetUserInfoViewModel> {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) =
        SetUserInfoViewModel(
            scope.androidApplication(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get()
        )
}
