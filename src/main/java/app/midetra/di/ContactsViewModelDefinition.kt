package app.midetra.di

import app.midetra.onboarding.user_info.contacts.ContactsViewModel
import i.b.a.b.b.b_2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import kotlin.jvm.functions.Function2

/**
 * Koin factory for ContactsViewModel. The synchronizeContacts dependency is resolved by its type
 * from the current scope.
 */
internal object ContactsViewModelDefinition : Function2<Scope, DefinitionParameters, ContactsViewModel> {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) =
            ContactsViewModel(
                    context = b_2.a(scope),
                    synchronizeContacts = scope.get()
            )
}
