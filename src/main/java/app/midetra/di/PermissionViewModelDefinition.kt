package app.midetra.di

import app.midetra.permission_request.PermissionRequestViewModel as PermissionViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters

/**
 * Builds PermissionViewModel from p1's scope alone; p2 is not read.
 */
object PermissionViewModelDefinition : Function2<Scope, DefinitionParameters, PermissionViewModel> {
    override fun invoke(p1: Scope, p2: DefinitionParameters) = PermissionViewModel(
            p1.androidApplication()
    )
}
