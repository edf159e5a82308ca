package app.midetra.di

import app.midetra.conversation_list.search.ConversationSearchViewModel as TransferViewModel
import app.midetra.data.MediaApi
import app.midetra.data.SmsCallRepository
import org.koin.android.ext.koin.androidApplication
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters

/**
 * Builds TransferViewModel from p1 only, with MediaApi and the sms call repository; p2 is not
 * read.
 */
object TransferViewModelDefinition : Function2<Scope, DefinitionParameters, TransferViewModel> {
    override fun invoke(p1: Scope, p2: DefinitionParameters) = TransferViewModel(
            p1.androidApplication(),
            p1.get(MediaApi::class, null, null),
            p1.get(SmsCallRepository::class, null, null)
    )
}
