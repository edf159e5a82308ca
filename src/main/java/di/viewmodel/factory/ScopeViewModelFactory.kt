/*
 * Creates ViewModels by resolving parameters.clazz with its qualifier from a Scope, with no saved
 * state involved.
 */
package di.viewmodel.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import di.scope.Scope
import di.viewmodel.ViewModelParameters

internal class ScopeViewModelFactory<T : ViewModel>(
    private val scope: Scope,
    private val parameters: ViewModelParameters<T>
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // The parameter definition passes through unchanged, unlike in the saved-state factory,
        // and the cast to T is unchecked.
        return scope.get(
            qualifier = parameters.qualifier,
            parameters = parameters.parametersDefinition,
            clazz = parameters.clazz
        ) as T
    }
}
