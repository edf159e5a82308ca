/*
 * Creates a WorldRepo from the Android application, WorldModule, WorldMapper, ApiClient and
 * DatabaseBoxes. The last four are resolved from the scope by class with no qualifier or
 * parameters, and the DefinitionParameters are ignored.
 */
package app.midetra.di

import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.repository.WorldRepo
import app.midetra.data.rest.ApiClient
import app.midetra.mapper.WorldMapper
import app.midetra.protocol.modules.WorldModule
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object WorldRepoDefinition : Function2<Scope, DefinitionParameters, WorldRepo> {
    override fun invoke(scope: Scope, params: DefinitionParameters): WorldRepo {
        // androidApplication() is evaluated first and throws if Koin has no Android context, so in
        // that case no other lookup runs.
        return WorldRepo(
            // Android application held by the scope
            scope.androidApplication(), 
            scope.get(WorldModule::class, null, null), 
            scope.get(WorldMapper::class, null, null), 
            scope.get(ApiClient::class, null, null), 
            scope.get(DatabaseBoxes::class, null, null)
        )
    }
}
