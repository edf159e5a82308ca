package app.midetra.di

import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.repository.StickerRepo
import app.midetra.mapper.StickerMapper
import i.b.a.b.b.b_2
import i.b.c.l.a_2

/**
 * The context is passed last, after the storage and mapper lookups.
 */
internal object StickerRepoDefinition : Function2<a_2, i.b.c.i.a_2, StickerRepo> {
    override fun invoke(scope: a_2, params: i.b.c.i.a_2): StickerRepo {
        // Order must match the StickerRepo constructor: storage, mapper, context.
        return StickerRepo(
            scope.g(DatabaseBoxes::class, null, null),
            scope.g(StickerMapper::class, null, null),
            // Android context held by the scope
            b_2.b(scope)
        )
    }
}
