package app.midetra.di

import app.midetra.data.database.DatabaseBoxes
import app.midetra.mapper.WorldMapper
import i.b.c.l.a_2

/**
 * WorldMapper depends on storage, so DatabaseBoxes must be resolvable wherever this definition
 * runs.
 */
internal object WorldMapperDefinition : Function2<a_2, i.b.c.i.a_2, WorldMapper> {
    override fun invoke(scope: a_2, params: i.b.c.i.a_2): WorldMapper {
        return WorldMapper(scope.g(DatabaseBoxes::class, null, null))
    }
}
