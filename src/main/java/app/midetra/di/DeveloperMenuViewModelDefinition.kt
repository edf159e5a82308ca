package app.midetra.di

import app.midetra.devmenu.DeveloperMenuViewModel
import i.b.a.b.b.b_2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import kotlin.jvm.functions.Function2

/**
 * Koin factory for DeveloperMenuViewModel. The toggleSettings dependency is resolved by type from
 * the same scope on each creation.
 */
internal object DeveloperMenuViewModelDefinition : Function2<Scope, DefinitionParameters, DeveloperMenuViewModel> {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) = DeveloperMenuViewModel(
            context = b_2.a(scope),
            toggleSettings = scope.get()
    )
}
