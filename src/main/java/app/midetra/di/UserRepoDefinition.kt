package app.midetra.di

import app.midetra.data.CurrentUserStore
import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.repository.UserRepo
import app.midetra.domain.model.cache.UserMapper
import app.midetra.domain.model.cache.UserMapper2
import app.midetra.mapper.PersonalizationMapper
import app.midetra.protocol.modules.ProfileModule
import i.b.c.l.a_2

/**
 * Six dependencies resolved by type only; UserMapper2 and UserMapper are distinct types, so
 * swapping their order still fails to compile.
 */
internal object UserRepoDefinition : Function2<a_2, i.b.c.i.a_2, UserRepo> {
    override fun invoke(scope: a_2, params: i.b.c.i.a_2): UserRepo {
        // Order follows the UserRepo constructor: protocol module, both user mappers, storage,
        // personalization mapper, current user store.
        return UserRepo(
            scope.g(ProfileModule::class, null, null), 
            scope.g(UserMapper2::class, null, null), 
            scope.g(UserMapper::class, null, null), 
            scope.g(DatabaseBoxes::class, null, null), 
            scope.g(PersonalizationMapper::class, null, null), 
            scope.g(CurrentUserStore::class, null, null)
        )
    }
}
