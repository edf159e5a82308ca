package app.midetra.di

import app.midetra.worlds.create.CreateWorldViewModel
import app.midetra.interactors.CategoryBroadcaster
import app.midetra.interactors.RateAppInteractor
import app.midetra.domain.repository.WorldRepository
import app.midetra.data.ContactsApi
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin factory for CreateWorldViewModel. It needs three positional parameters: a Boolean
 * withSubscribers, a Long fixed group id, and a String group name. WorldRepository is bound to
 * worldsRepository.
 */
object CreateWorldViewModelFactory : (Scope, DefinitionParameters) -> CreateWorldViewModel {
    override fun invoke(scope: Scope, params: DefinitionParameters) = CreateWorldViewModel(
        scope.androidApplication(),
        scope.get(WorldRepository::class, null, null),
        scope.get(ContactsApi::class, null, null),
        scope.get(CategoryBroadcaster::class, null, null),
        scope.get(RateAppInteractor::class, null, null),
        params.elementAt(0, Boolean::class),
        params.elementAt(1, Long::class),
        params.elementAt(2, String::class)
    )
}
