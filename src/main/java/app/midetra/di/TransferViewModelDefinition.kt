package app.midetra.di

import app.midetra.conversation_list.search.ConversationSearchViewModel as TransferViewModel
import app.midetra.data.MediaApi
import app.midetra.data.SmsCallRepository
import org.koin.android.ext.koin.androidApplication
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters

/**
 * Builds TransferViewModel from the scope only, with MediaApi and the sms call repository; the parameters
 * are not read.
 */
object TransferViewModelDefinition : Function2<Scope, DefinitionParameters, TransferViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = TransferViewModel(
            scope.androidApplication(),
            scope.get(MediaApi::class, null, null),
            scope.get(SmsCallRepository::class, null, null)
    )
}
