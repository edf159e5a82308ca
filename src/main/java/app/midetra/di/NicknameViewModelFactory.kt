package app.midetra.di

import app.midetra.data.repository.UserRepo
import app.midetra.interactors.PersBundleLoader
import app.midetra.data.SmsCallRepository
import app.midetra.registration.profile.nickname.NicknameViewModel
import i.b.a.b.b.b_2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin factory for NicknameViewModel. The user repository is bound to the nickname use case and
 * the SMS/call repository to the auth interactor, so constructor names do not match the looked-up
 * types.
 */
object NicknameViewModelFactory : (Scope, DefinitionParameters) -> NicknameViewModel {
    override fun invoke(scope: Scope, params: DefinitionParameters) = NicknameViewModel(
        savedStateHandle = b_2.a(scope),
        persBundleLoader = scope.get(PersBundleLoader::class, null, null),
        nicknameUseCase = scope.get(UserRepo::class, null, null),
        authInteractor = scope.get(SmsCallRepository::class, null, null)
    )
}
