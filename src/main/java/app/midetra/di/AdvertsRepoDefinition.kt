package app.midetra.di

import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.repository.AdvertsRepo
import app.midetra.mapper.AdvertMapper
import app.midetra.protocol.ProtocolModule.CountModule
import i.b.c.l.a_2

/**
 * CountModule comes from ProtocolModule, not the modules package used elsewhere.
 */
internal object AdvertsRepoDefinition : Function2<a_2, i.b.c.i.a_2, AdvertsRepo> {
    override fun invoke(scope: a_2, params: i.b.c.i.a_2): AdvertsRepo {
        // Positional order: storage, count module, advert mapper.
        return AdvertsRepo(
            scope.g(DatabaseBoxes::class, null, null),
            scope.g(CountModule::class, null, null),
            scope.g(AdvertMapper::class, null, null)
        )
    }
}
