/*
 * Builds a ConversationRepo by resolving its database boxes, world protocol module and
 * conversation mapper from the Koin scope it is invoked with.
 */
package app.midetra.di

import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.repository.ConversationRepo
import app.midetra.mapper.ConversationMapper
import app.midetra.protocol.ProtocolModule
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ConversationRepoFactory : Function2<Scope, DefinitionParameters, ConversationRepo> {
    /**
     * Each lookup passes null qualifier and parameters, so it takes the unqualified definition of
     * that class; the incoming parameters are ignored.
     */
    override fun invoke(scope: Scope, it: DefinitionParameters): ConversationRepo =
        ConversationRepo(
            scope.get(DatabaseBoxes::class, null, null),
            scope.get(ProtocolModule.WorldModule::class, null, null),
            scope.get(ConversationMapper::class, null, null),
        )
}
