package app.midetra.di

import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.repository.ProfileRepository
import app.midetra.mapper.AvatarSceneMapper
import i.b.c.l.a_2

/**
 * Each call resolves both dependencies from the scope by type, with no qualifier and no
 * parameters.
 */
internal object ProfileRepositoryDefinition : Function2<a_2, i.b.c.i.a_2, ProfileRepository> {
    override fun invoke(scope: a_2, params: i.b.c.i.a_2): ProfileRepository {
        // Argument order must match the ProfileRepository constructor: database boxes first, then
        // the scene mapper.
        return ProfileRepository(
            scope.g(DatabaseBoxes::class, null, null), 
            scope.g(AvatarSceneMapper::class, null, null)
        )
    }
}
