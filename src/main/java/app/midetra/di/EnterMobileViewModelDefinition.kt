/*
 * Creates EnterMobileViewModel from the Android application followed by three dependencies, each
 * resolved by the type of the constructor parameter it fills.
 */
package app.midetra.di

import app.midetra.onboarding.mobile.EnterMobileViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object EnterMobileViewModelDefinition : Function2<Scope, DefinitionParameters, EnterMobileViewModel> {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) = EnterMobileViewModel(
            scope.androidApplication(),
            scope.get(),
            scope.get(),
            scope.get()
    )
}
