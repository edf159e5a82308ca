package app.midetra.di

import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.repository.PersonalizationRepo
import app.midetra.mapper.PersonalizationMapper
import i.b.c.l.a_2

/**
 * Builds a PersonalizationRepo from DatabaseBoxes and PersonalizationMapper resolved through
 * scope.g; the second parameter is never read.
 */
object PersonalizationRepoFactory : (a_2, i.b.c.i.a_2) -> PersonalizationRepo {
    override fun invoke(scope: a_2, it: i.b.c.i.a_2): PersonalizationRepo =
        PersonalizationRepo(
            scope.g(DatabaseBoxes::class, null, null),
            scope.g(PersonalizationMapper::class, null, null),
        )
}
