package app.midetra.di

import app.midetra.permission_request.PermissionRequestViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters

/**
 * Builds PermissionRequestViewModel from the scope alone; the parameters are not read.
 */
object PermissionViewModelDefinition : Function2<Scope, DefinitionParameters, PermissionRequestViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = PermissionRequestViewModel(
            scope.androidApplication()
    )
}
