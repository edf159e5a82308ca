package app.midetra.di

import app.midetra.conversation_list.search.ConversationSearchViewModel
import app.midetra.data.MediaApi
import app.midetra.data.SmsCallRepository
import org.koin.android.ext.koin.androidApplication
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters

/**
 * Builds ConversationSearchViewModel from the scope only, with MediaApi and the sms call repository; the parameters
 * are not read.
 */
object TransferViewModelDefinition : Function2<Scope, DefinitionParameters, ConversationSearchViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = ConversationSearchViewModel(
            scope.androidApplication(),
            scope.get(MediaApi::class, null, null),
            scope.get(SmsCallRepository::class, null, null)
    )
}
