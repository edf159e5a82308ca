/*
 * Supplies Koin with the view model declared as NicknameViewModel, built from the Android
 * application and three unqualified bindings, with no caller parameters read.
 */
package app.midetra.di

import app.midetra.data.repository.UserRepo
import app.midetra.interactors.PersBundleLoader
import app.midetra.data.SmsCallRepository
import app.midetra.nickname.NicknameViewModel
import app.midetra.onboarding.nickname.AvatarLoaderController
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object NicknameViewModelFactory : (Scope, DefinitionParameters) -> NicknameViewModel {
    /**
     * The object built is an AvatarLoaderController, returned as the declared NicknameViewModel
     * type. Anyone resolving NicknameViewModel therefore receives this class.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters) = AvatarLoaderController(
        scope.androidApplication(),
        scope.get(PersBundleLoader::class, null, null),
        scope.get(UserRepo::class, null, null),
        scope.get(SmsCallRepository::class, null, null)
    )
}
