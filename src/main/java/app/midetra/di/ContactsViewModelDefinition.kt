/*
 * Koin factory for ContactsViewModel in the onboarding user_info flow, built from the Android
 * application and one dependency resolved by type from the requesting scope.
 */
package app.midetra.di

import app.midetra.onboarding.user_info.contacts.ContactsViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ContactsViewModelDefinition : Function2<Scope, DefinitionParameters, ContactsViewModel> {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) =
            ContactsViewModel(
                    scope.androidApplication(),
                    scope.get()
            )
}
