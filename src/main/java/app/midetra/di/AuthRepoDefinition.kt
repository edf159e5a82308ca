package app.midetra.di

import app.midetra.data.CurrentUserStore
import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.repository.AuthRepo
import app.midetra.domain.model.cache.UserMapper
import app.midetra.domain.model.cache.UserMapper2
import app.midetra.protocol.modules.BlackListModule
import app.midetra.protocol.modules.ProfileModule
import i.b.c.l.a_2

/**
 * Starts with BlackListModule, then the same five dependencies used by the other user
 * repositories.
 */
internal object AuthRepoDefinition : Function2<a_2, i.b.c.i.a_2, AuthRepo> {
    override fun invoke(scope: a_2, params: i.b.c.i.a_2): AuthRepo {
        // Positional order must match the AuthRepo constructor.
        return AuthRepo(
            scope.g(BlackListModule::class, null, null), 
            scope.g(ProfileModule::class, null, null), 
            scope.g(UserMapper2::class, null, null), 
            scope.g(UserMapper::class, null, null), 
            scope.g(DatabaseBoxes::class, null, null), 
            scope.g(CurrentUserStore::class, null, null)
        )
    }
}
