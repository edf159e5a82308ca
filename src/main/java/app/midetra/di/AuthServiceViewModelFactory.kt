package app.midetra.di

import app.midetra.onboarding.auth_service.AuthServiceViewModel
import app.midetra.interactors.PersBundleLoader
import app.midetra.interactors.ProcessLogin
import app.midetra.data.CurrentUserStore
import app.midetra.data.SmsCallRepository
import app.midetra.data.StickerRepository
import i.b.a.b.b.b_2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin factory for AuthServiceViewModel. Parameter 0 is a Boolean that selects whether to start on
 * the login screen. SmsCallRepository is injected as the auth interactor.
 */
object AuthServiceViewModelFactory : (Scope, DefinitionParameters) -> AuthServiceViewModel {
    override fun invoke(scope: Scope, params: DefinitionParameters) = AuthServiceViewModel(
        startWithLoginScreen = params.elementAt(0, Boolean::class),
        savedStateHandle = b_2.a(scope),
        authInteractor = scope.get(SmsCallRepository::class, null, null),
        stickerRepository = scope.get(StickerRepository::class, null, null),
        persBundleLoader = scope.get(PersBundleLoader::class, null, null),
        currentUserStore = scope.get(CurrentUserStore::class, null, null),
        processLogin = scope.get(ProcessLogin::class, null, null)
    )
}
