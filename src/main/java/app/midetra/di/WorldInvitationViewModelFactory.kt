/*
 * Builds a WorldInvitationViewModel for Koin from three caller values and several scope bindings.
 * Some bindings have types that differ from the parameter they fill: MediaApi fills
 * conversationRepo, StatsApi fills nearbyUserRepository and SmsCallRepository fills
 * authenticateRepo.
 */
package app.midetra.di

import app.midetra.invitation.WorldInvitationViewModel
import app.midetra.interactors.ConnectToWorld
import app.midetra.interactors.WorldInvitationInteractor
import app.midetra.data.MediaApi
import app.midetra.data.SmsCallRepository
import app.midetra.data.StatsApi
import app.remoteconfig.RateAppRepository
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin factory for WorldInvitationViewModel. Index 0 is the world id, 1 is the template id, and
 * 2 is the share-mode Boolean.
 */
object WorldInvitationViewModelFactory : (Scope, DefinitionParameters) -> WorldInvitationViewModel {
    /**
     * loadWorldLimit is a lambda that captures the scope and looks up RateAppRepository each time
     * it is called. The limit is therefore read when the view model asks for it, not at
     * construction, and the scope must still be open at that point.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters) = WorldInvitationViewModel(
        worldId = params.elementAt(0, String::class),
        templateId = params.elementAt(1, String::class),
        shareMode = params.elementAt(2, Boolean::class),
        application = scope.androidApplication(),
        loadWorldLimit = { 
            val interactor: RateAppRepository = scope.get(RateAppRepository::class, null, null) 
            interactor.getWorldLimit()
        },
        conversationRepo = scope.get(MediaApi::class, null, null),
        invitationInteractor = scope.get(WorldInvitationInteractor::class, null, null),
        nearbyUserRepository = scope.get(StatsApi::class, null, null),
        connectToWorld = scope.get(ConnectToWorld::class, null, null),
        authenticateRepo = scope.get(SmsCallRepository::class, null, null)
    )
}
