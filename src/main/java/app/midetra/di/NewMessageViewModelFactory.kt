/*
 * Builds a NewMessageViewModel for Koin. The caller supplies a MessageDestination at index 0,
 * which is passed second, between the application and the unqualified MessageInteractor and
 * MediaApi bindings.
 */
package app.midetra.di

import app.midetra.domain.interactors.chat.MessageInteractor
import app.midetra.data.MediaApi
import app.midetra.newmessage.MessageDestination
import app.midetra.newmessage.NewMessageViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object NewMessageViewModelFactory : (Scope, DefinitionParameters) -> NewMessageViewModel {
    override fun invoke(scope: Scope, params: DefinitionParameters) = NewMessageViewModel(
        scope.androidApplication(),
        params.elementAt(0, MessageDestination::class),
        scope.get(MessageInteractor::class, null, null),
        scope.get(MediaApi::class, null, null)
    )
}
