package app.midetra.di

import app.midetra.onboarding2.SetUserInfoViewModel
import i.b.a.b.b.b_2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import kotlin.jvm.functions.Function2

/**
 * Koin factory for SetUserInfoViewModel. Every repository, the notification API and the flags
 * store must be registered, or creation throws when resolving.
 */
internal object SetUserInfoViewModelDefinition : Function2<Scope, DefinitionParameters, SetUserInfoViewModel> {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) =
        SetUserInfoViewModel(
            context = b_2.a(scope),
            personalizationRepository = scope.get(),
            stickerRepository = scope.get(),
            smsCallRepository = scope.get(),
            notificationApi = scope.get(),
            flagsStore = scope.get()
        )
}
