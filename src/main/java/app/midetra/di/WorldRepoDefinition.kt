package app.midetra.di

import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.repository.WorldRepo
import app.midetra.data.rest.ApiClient
import app.midetra.mapper.WorldMapper
import app.midetra.protocol.modules.WorldModule
import i.b.a.b.b.b_2
import i.b.c.l.a_2

/**
 * Mixes the Android application with scope lookups; WorldMapper is itself resolved from the scope
 * here.
 */
internal object WorldRepoDefinition : Function2<a_2, i.b.c.i.a_2, WorldRepo> {
    override fun invoke(scope: a_2, params: i.b.c.i.a_2): WorldRepo {
        // Positional order matters: application, world module, mapper, API client, database boxes.
        return WorldRepo(
            // Android application held by the scope
            b_2.a(scope), 
            scope.g(WorldModule::class, null, null), 
            scope.g(WorldMapper::class, null, null), 
            scope.g(ApiClient::class, null, null), 
            scope.g(DatabaseBoxes::class, null, null)
        )
    }
}
