package app.midetra.di

import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.repository.WorldTemplateRepository
import i.b.c.l.a_2

/**
 * Single dependency on database boxes, looked up by type; the parameters argument is unused.
 */
internal object WorldTemplateRepositoryDefinition : Function2<a_2, i.b.c.i.a_2, WorldTemplateRepository> {
    override fun invoke(scope: a_2, params: i.b.c.i.a_2): WorldTemplateRepository {
        return WorldTemplateRepository(scope.g(DatabaseBoxes::class, null, null))
    }
}
