package app.midetra.di

import app.midetra.domain.interactors.chat.MessageInteractor
import app.midetra.data.MediaApi
import app.midetra.newmessage.MessageDestination
import app.midetra.newmessage.NewMessageViewModel
import i.b.a.b.b.b_2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin factory for NewMessageViewModel. Parameter 0 must be a MessageDestination that says where
 * the new message is sent.
 */
object NewMessageViewModelFactory : (Scope, DefinitionParameters) -> NewMessageViewModel {
    override fun invoke(scope: Scope, params: DefinitionParameters) = NewMessageViewModel(
        destination = params.elementAt(0, MessageDestination::class),
        savedStateHandle = b_2.a(scope),
        messageInteractor = scope.get(MessageInteractor::class, null, null),
        mediaApi = scope.get(MediaApi::class, null, null)
    )
}
