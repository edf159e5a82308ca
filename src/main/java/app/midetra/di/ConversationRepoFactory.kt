package app.midetra.di

import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.repository.ConversationRepo
import app.midetra.mapper.ConversationMapper
import app.midetra.protocol.ProtocolModule
import i.b.c.l.a_2

/**
 * Builds a ConversationRepo from three dependencies resolved out of the scope; each g call passes
 * null for the two remaining arguments, and the second invoke parameter is unused.
 */
object ConversationRepoFactory : Function2<a_2, i.b.c.i.a_2, ConversationRepo> {
    override fun invoke(scope: a_2, it: i.b.c.i.a_2): ConversationRepo =
        ConversationRepo(
            scope.g(DatabaseBoxes::class, null, null),
            scope.g(ProtocolModule.WorldModule::class, null, null),
            scope.g(ConversationMapper::class, null, null),
        )
}
