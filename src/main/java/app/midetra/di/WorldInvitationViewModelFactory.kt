package app.midetra.di

import app.midetra.invitation.WorldInvitationViewModel
import app.midetra.interactors.ConnectToWorld
import app.midetra.domain.interactor.WorldInteractor
import app.midetra.data.MediaApi
import app.midetra.data.SmsCallRepository
import app.midetra.data.StatsApi
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin factory for WorldInvitationViewModel. Index 0 is the world name, 1 is the image String, and
 * 2 is the subscription Boolean.
 */
object WorldInvitationViewModelFactory : (Scope, DefinitionParameters) -> WorldInvitationViewModel {
    override fun invoke(scope: Scope, params: DefinitionParameters) = WorldInvitationViewModel(
        worldName = params.elementAt(0, String::class),
        worldImage = params.elementAt(1, String::class),
        isSubscribed = params.elementAt(2, Boolean::class),
        savedStateHandle = scope.androidApplication(),
        loadLaunchCount = { 
            val interactor: f.b.g.b_2 = scope.get(f.b.g.b_2::class, null, null) 
            interactor.a()
        },
        mediaApi = scope.get(MediaApi::class, null, null),
        worldInteractor = scope.get(WorldInteractor::class, null, null),
        statsApi = scope.get(StatsApi::class, null, null),
        connectToWorld = scope.get(ConnectToWorld::class, null, null),
        authInteractor = scope.get(SmsCallRepository::class, null, null)
    )
}
