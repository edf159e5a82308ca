package app.midetra.di

import app.midetra.ConductorActivityViewModel
import app.midetra.util.ContactsChangeObserver
import app.midetra.interactors.LogoutInteractor
import app.midetra.interactors.RateAppInteractor
import app.midetra.data.AppSettings
import app.midetra.data.BillingClient
import app.midetra.domain.repository.WorldRepository
import app.midetra.data.CurrentUserStore
import app.midetra.data.NotificationApi
import app.midetra.data.SmsCallRepository
import app.midetra.data.SyncRepository
import app.midetra.network.ProtocolSession
import app.zaltavan.client.WorldClient
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin factory for ConductorActivityViewModel. It takes no runtime parameters, so every dependency
 * must already be registered in the scope, or construction fails.
 */
object ConductorActivityViewModelFactory : (Scope, DefinitionParameters) -> ConductorActivityViewModel {
    /**
     * Several arguments resolve to types named differently from the parameter: SyncRepository
     * serves as onlineStatusRepository, BillingClient as appUpdateAvailabilityRepository, NotificationApi as notificationsRepo.
     * Swapping a binding here changes behaviour without a compile error when the types happen to
     * match.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters) = ConductorActivityViewModel(
        scope.androidApplication(),
        scope.get(BillingClient::class, null, null),
        scope.get(AppSettings::class, null, null),
        scope.get(CurrentUserStore::class, null, null),
        scope.get(SmsCallRepository::class, null, null),
        scope.get(SyncRepository::class, null, null),
        scope.get(WorldRepository::class, null, null),
        scope.get(ProtocolSession::class, null, null),
        scope.get(WorldClient::class, null, null),
        scope.get(ContactsChangeObserver::class, null, null),
        scope.get(RateAppInteractor::class, null, null),
        scope.get(NotificationApi::class, null, null),
        scope.get(LogoutInteractor::class, null, null),
    )
}
