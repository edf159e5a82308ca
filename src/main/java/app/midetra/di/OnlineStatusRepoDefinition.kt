package app.midetra.di

import app.midetra.data.CurrentUserStore
import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.repository.OnlineStatusRepo
import app.midetra.domain.model.cache.UserMapper
import app.midetra.domain.model.cache.UserMapper2
import app.midetra.protocol.ProtocolModule.EventModule
import app.midetra.protocol.modules.ProfileModule
import i.b.c.l.a_2

/**
 * Resolves EventModule from ProtocolModule alongside the shared profile, mapper, storage and user
 * store dependencies.
 */
internal object OnlineStatusRepoDefinition : Function2<a_2, i.b.c.i.a_2, OnlineStatusRepo> {
    override fun invoke(scope: a_2, params: i.b.c.i.a_2): OnlineStatusRepo {
        // Order: event module, profile module, UserMapper2, UserMapper, storage, current user
        // store.
        return OnlineStatusRepo(
            scope.g(EventModule::class, null, null), 
            scope.g(ProfileModule::class, null, null), 
            scope.g(UserMapper2::class, null, null), 
            scope.g(UserMapper::class, null, null), 
            scope.g(DatabaseBoxes::class, null, null), 
            scope.g(CurrentUserStore::class, null, null)
        )
    }
}
