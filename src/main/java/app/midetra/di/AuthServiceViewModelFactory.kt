/*
 * Creates an AuthServiceViewModel for Koin from the Android application, five unqualified scope
 * bindings and one Boolean supplied by the caller.
 */
package app.midetra.di

import app.midetra.onboarding.auth_service.AuthServiceViewModel
import app.midetra.interactors.PersBundleLoader
import app.midetra.interactors.ProcessLogin
import app.midetra.data.CurrentUserStore
import app.midetra.data.SmsCallRepository
import app.midetra.data.StickerRepository
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object AuthServiceViewModelFactory : (Scope, DefinitionParameters) -> AuthServiceViewModel {
    /**
     * The Boolean at parameter index 0 is the only value the caller supplies, and it goes last in
     * the argument list. Each scope type needs one unqualified definition.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters) = AuthServiceViewModel(
        scope.androidApplication(),
        scope.get(SmsCallRepository::class, null, null),
        scope.get(StickerRepository::class, null, null),
        scope.get(PersBundleLoader::class, null, null),
        scope.get(CurrentUserStore::class, null, null),
        scope.get(ProcessLogin::class, null, null),
        params.elementAt(0, Boolean::class)
    )
}
