/*
 * Supplies an OnlineStatusRepo built from six dependencies looked up in the calling scope by
 * class, with no qualifier and no parameters. EventModule comes from ProtocolModule, not the
 * modules package, and the DefinitionParameters go unused.
 */
package app.midetra.di

import app.midetra.data.CurrentUserStore
import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.repository.OnlineStatusRepo
import app.midetra.domain.model.cache.UserMapper
import app.midetra.domain.model.cache.UserMapper2
import app.midetra.protocol.ProtocolModule.EventModule
import app.midetra.protocol.modules.ProfileModule
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object OnlineStatusRepoDefinition : Function2<Scope, DefinitionParameters, OnlineStatusRepo> {
    override fun invoke(scope: Scope, params: DefinitionParameters): OnlineStatusRepo {
        // The six lookups run in argument order, so Koin throws for the first type that has no
        // definition and the later lookups never run.
        return OnlineStatusRepo(
            scope.get(EventModule::class, null, null), 
            scope.get(ProfileModule::class, null, null), 
            scope.get(UserMapper2::class, null, null), 
            scope.get(UserMapper::class, null, null), 
            scope.get(DatabaseBoxes::class, null, null), 
            scope.get(CurrentUserStore::class, null, null)
        )
    }
}
