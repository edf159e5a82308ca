/*
 * Returns a ChatRequestsRepo built from the scope's DatabaseBoxes, ConversationMapper and
 * DialogModule, each resolved by class with a null qualifier and null parameters. The incoming
 * DefinitionParameters are not used.
 */
package app.midetra.di

import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.repository.ChatRequestsRepo
import app.midetra.mapper.ConversationMapper
import app.midetra.protocol.modules.DialogModule
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CallRepositoryDefinition : Function2<Scope, DefinitionParameters, ChatRequestsRepo> {
    override fun invoke(scope: Scope, params: DefinitionParameters): ChatRequestsRepo {
        return ChatRequestsRepo(
            scope.get(DatabaseBoxes::class, null, null),
            scope.get(ConversationMapper::class, null, null),
            scope.get(DialogModule::class, null, null)
        )
    }
}
