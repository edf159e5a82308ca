package app.midetra.di

import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.repository.DraftMessageRepositoryImpl
import i.b.c.l.a_2

/**
 * Only dependency is the database boxes, resolved by type; the parameters argument is ignored.
 */
internal object DraftMessageRepositoryImplDefinition : Function2<a_2, i.b.c.i.a_2, DraftMessageRepositoryImpl> {
    override fun invoke(scope: a_2, params: i.b.c.i.a_2): DraftMessageRepositoryImpl {
        return DraftMessageRepositoryImpl(scope.g(DatabaseBoxes::class, null, null))
    }
}
