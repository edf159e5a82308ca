package app.midetra.di

import app.midetra.chat.requests.ChatRequestsViewModel
import i.b.a.b.b.b_2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import kotlin.jvm.functions.Function2

/**
 * Koin factory for ChatRequestsViewModel. Each scope.get() resolves by the constructor parameter's
 * type and throws if that type has no definition.
 */
internal object ChatRequestsViewModelDefinition : Function2<Scope, DefinitionParameters, ChatRequestsViewModel> {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) = ChatRequestsViewModel(
            context = b_2.a(scope),
            ratingRepository = scope.get(),
            orderHistoryRepository = scope.get(),
            feedApi = scope.get()
    )
}
