package app.midetra.di

import app.zaltavan.ZaltaVanViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin factory for ZaltaVanViewModel. All five dependencies are resolved by type, and any
 * missing definition throws when the ViewModel is created.
 */
internal object ZaltaVanViewModelDefinition : Function2<Scope, DefinitionParameters, ZaltaVanViewModel> {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) = ZaltaVanViewModel(
        scope.androidApplication(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get()
    )
}
