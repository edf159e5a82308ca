/*
 * Builds an AdvertsRepo for Koin by taking its three collaborators from the resolving scope. Each
 * one is looked up by class with no qualifier and no parameters, and the DefinitionParameters
 * passed in are ignored.
 */
package app.midetra.di

import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.repository.AdvertsRepo
import app.midetra.mapper.AdvertMapper
import app.midetra.protocol.ProtocolModule.CountModule
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AdvertsRepoDefinition : Function2<Scope, DefinitionParameters, AdvertsRepo> {
    override fun invoke(scope: Scope, params: DefinitionParameters): AdvertsRepo {
        return AdvertsRepo(
            scope.get(DatabaseBoxes::class, null, null),
            scope.get(CountModule::class, null, null),
            scope.get(AdvertMapper::class, null, null)
        )
    }
}
