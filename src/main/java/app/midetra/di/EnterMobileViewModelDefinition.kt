package app.midetra.di

import app.midetra.onboarding.mobile.EnterMobileViewModel
import i.b.a.b.b.b_2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import kotlin.jvm.functions.Function2

/**
 * Koin factory for EnterMobileViewModel. Unlike the code screen, it takes no call-site parameters
 * and ignores any that are passed.
 */
internal object EnterMobileViewModelDefinition : Function2<Scope, DefinitionParameters, EnterMobileViewModel> {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) = EnterMobileViewModel(
            context = b_2.a(scope),
            persBundleLoader = scope.get(),
            feedApi = scope.get(),
            notificationApi = scope.get()
    )
}
