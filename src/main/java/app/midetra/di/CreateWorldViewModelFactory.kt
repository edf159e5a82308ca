package app.midetra.di

import app.midetra.worlds.create.CreateWorldViewModel
import app.midetra.interactors.CategoryBroadcaster
import app.midetra.interactors.RateAppInteractor
import app.midetra.data.ChatRepository
import app.midetra.data.ContactsApi
import i.b.a.b.b.b_2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin factory for CreateWorldViewModel. It needs three positional parameters: a Boolean
 * withSubscribers, a Long fixed group id, and a String group name. ChatRepository is bound to
 * chatInteractor.
 */
object CreateWorldViewModelFactory : (Scope, DefinitionParameters) -> CreateWorldViewModel {
    override fun invoke(scope: Scope, params: DefinitionParameters) = CreateWorldViewModel(
        withSubscribers = params.elementAt(0, Boolean::class),
        fixedGroup = params.elementAt(1, Long::class),
        fixedGroupName = params.elementAt(2, String::class),
        savedStateHandle = b_2.a(scope),
        chatInteractor = scope.get(ChatRepository::class, null, null),
        contactsApi = scope.get(ContactsApi::class, null, null),
        categoryBroadcaster = scope.get(CategoryBroadcaster::class, null, null),
        rateAppInteractor = scope.get(RateAppInteractor::class, null, null)
    )
}
