/*
 * Koin factory for EnterCodeViewModel that combines five by-type scope lookups with two strings
 * supplied by whoever requests the ViewModel.
 */
package app.midetra.di

import app.midetra.onboarding.smscode.EnterCodeViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object EnterCodeViewModelDefinition : Function2<Scope, DefinitionParameters, EnterCodeViewModel> {
    override fun invoke(scope: Scope, params: DefinitionParameters): EnterCodeViewModel {
        // Destructuring reads the first two parameters in order, so the phone number must come
        // before the debug code; a missing or non-String value fails here.
        val (phoneNumber: String, debugCode: String) = params
        return EnterCodeViewModel(
                scope.androidApplication(),
                scope.get(),
                scope.get(),
                scope.get(),
                scope.get(),
                scope.get(),
                phoneNumber,
                debugCode
        )
    }
}
