package app.midetra.di

import app.zaltavan.ZaltaVanViewModel
import i.b.a.b.b.b_2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import kotlin.jvm.functions.Function2

/**
 * Koin factory for ZaltaVanViewModel. All five dependencies are resolved by type, and any
 * missing definition throws when the ViewModel is created.
 */
internal object ZaltaVanViewModelDefinition : Function2<Scope, DefinitionParameters, ZaltaVanViewModel> {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) = ZaltaVanViewModel(
        context = b_2.a(scope),
        worldClient = scope.get(),
        notificationApi = scope.get(),
        mediaRepository = scope.get(),
        chatRepository = scope.get(),
        flagsStore = scope.get()
    )
}
