/*
 * Creates ChatRequestsViewModel from the application plus three dependencies, each resolved by the
 * type of its constructor parameter, so a missing definition fails when the ViewModel is
 * requested.
 */
package app.midetra.di

import app.midetra.chat.requests.ChatRequestsViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ChatRequestsViewModelDefinition : Function2<Scope, DefinitionParameters, ChatRequestsViewModel> {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) = ChatRequestsViewModel(
            scope.androidApplication(),
            scope.get(),
            scope.get(),
            scope.get()
    )
}
