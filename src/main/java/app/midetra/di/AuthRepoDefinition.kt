/*
 * Supplies Koin with a BlackListRepo built from six dependencies, each resolved from the calling
 * scope by class alone with a null qualifier and null parameters. The passed DefinitionParameters
 * are never read, so callers cannot shape the instance.
 */
package app.midetra.di

import app.midetra.data.CurrentUserStore
import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.repository.BlackListRepo
import app.midetra.domain.model.cache.UserMapper
import app.midetra.domain.model.cache.UserMapper2
import app.midetra.protocol.modules.BlackListModule
import app.midetra.protocol.modules.ProfileModule
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AuthRepoDefinition : Function2<Scope, DefinitionParameters, BlackListRepo> {
    /**
     * Koin fails the whole creation if any one of the six types has no definition reachable from
     * this scope.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): BlackListRepo {
        // Positional order must match the BlackListRepo constructor.
        return BlackListRepo(
            scope.get(BlackListModule::class, null, null), 
            scope.get(ProfileModule::class, null, null), 
            scope.get(UserMapper2::class, null, null), 
            scope.get(UserMapper::class, null, null), 
            scope.get(DatabaseBoxes::class, null, null), 
            scope.get(CurrentUserStore::class, null, null)
        )
    }
}
