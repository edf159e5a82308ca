package app.midetra.di

import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.repository.CallRepository
import app.midetra.mapper.ConversationMapper
import app.midetra.protocol.modules.DialogModule
import i.b.c.l.a_2

/**
 * Resolves storage, conversation mapper and dialog module by type without qualifiers.
 */
internal object CallRepositoryDefinition : Function2<a_2, i.b.c.i.a_2, CallRepository> {
    override fun invoke(scope: a_2, params: i.b.c.i.a_2): CallRepository {
        // Arguments are positional and must keep the constructor order shown.
        return CallRepository(
            scope.g(DatabaseBoxes::class, null, null),
            scope.g(ConversationMapper::class, null, null),
            scope.g(DialogModule::class, null, null)
        )
    }
}
