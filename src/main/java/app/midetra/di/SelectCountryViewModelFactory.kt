/*
 * Builds a SelectCountryViewModel for Koin from the Android application, the unqualified
 * AppSettings binding and a String that the caller must pass at parameter index 0.
 */
package app.midetra.di

import app.midetra.data.AppSettings
import app.midetra.onboarding.country.SelectCountryViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SelectCountryViewModelFactory : (Scope, DefinitionParameters) -> SelectCountryViewModel {
    override fun invoke(scope: Scope, params: DefinitionParameters) = SelectCountryViewModel(
        scope.androidApplication(),
        scope.get(AppSettings::class, null, null),
        params.elementAt(0, String::class)
    )
}
