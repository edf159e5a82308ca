package app.midetra.di

import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.repository.ContactRepository
import app.midetra.mapper.AvatarSceneMapper
import app.midetra.mapper.AvatarTrackMapper
import i.b.c.l.a_2

/**
 * Needs both avatar mappers; every dependency is looked up by type with null qualifier and
 * parameters.
 */
internal object ContactRepositoryDefinition : Function2<a_2, i.b.c.i.a_2, ContactRepository> {
    override fun invoke(scope: a_2, params: i.b.c.i.a_2): ContactRepository {
        // Arguments are positional: database boxes, scene mapper, then track mapper.
        return ContactRepository(
            scope.g(DatabaseBoxes::class, null, null), 
            scope.g(AvatarSceneMapper::class, null, null), 
            scope.g(AvatarTrackMapper::class, null, null)
        )
    }
}
