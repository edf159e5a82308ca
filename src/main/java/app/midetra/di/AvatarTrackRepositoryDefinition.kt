package app.midetra.di

import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.repository.AvatarTrackRepository
import app.midetra.mapper.AvatarTrackMapper
import i.b.c.l.a_2

/**
 * Resolves storage and the track mapper from the scope; the parameters argument is unused.
 */
internal object AvatarTrackRepositoryDefinition : Function2<a_2, i.b.c.i.a_2, AvatarTrackRepository> {
    override fun invoke(scope: a_2, params: i.b.c.i.a_2): AvatarTrackRepository {
        // Storage comes before the mapper, matching the AvatarTrackRepository constructor order.
        return AvatarTrackRepository(
            scope.g(DatabaseBoxes::class, null, null), 
            scope.g(AvatarTrackMapper::class, null, null)
        )
    }
}
