/*
 * Creates ViewModels for the lifecycle library by resolving them from a Scope, and passes the
 * SavedStateHandle of each creation to the instance's parameters.
 */
package di.viewmodel.factory

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import di.parameter.ParametersHolder
import di.parameter.SavedStateParametersHolder
import di.parameter.emptyParametersHolder
import di.scope.Scope
import di.viewmodel.ViewModelParameters

internal class SavedStateScopeViewModelFactory<T : ViewModel>(
    private val scope: Scope,
    val parameters: ViewModelParameters<T>
) : AbstractSavedStateViewModelFactory(
    checkNotNull(parameters.stateRegistryOwner) {
        "Can't create SavedStateViewModelFactory without a proper stateRegistryOwner"
    },
    parameters.defaultArgs
) {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
        // The type and qualifier come from parameters, not from modelClass, so the cast to T is
        // unchecked.
        return scope.get(
            qualifier = parameters.qualifier,
            parameters = {
                val extraParameters = parameters.parametersDefinition?.invoke() ?: ParametersHolder()
                extraParameters?.let { SavedStateParametersHolder.create(handle, it) } ?: emptyParametersHolder()
            },
            clazz = parameters.clazz
        ) as T
    }
}
