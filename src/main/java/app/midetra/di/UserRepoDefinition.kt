/*
 * Assembles a UserRepo for Koin from six dependencies, including PersonalizationMapper, each
 * resolved from the scope by type with a null qualifier and null parameters. The
 * DefinitionParameters argument is never read.
 */
package app.midetra.di

import app.midetra.data.CurrentUserStore
import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.repository.UserRepo
import app.midetra.domain.model.cache.UserMapper
import app.midetra.domain.model.cache.UserMapper2
import app.midetra.mapper.PersonalizationMapper
import app.midetra.protocol.modules.ProfileModule
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UserRepoDefinition : Function2<Scope, DefinitionParameters, UserRepo> {
    override fun invoke(scope: Scope, params: DefinitionParameters): UserRepo {
        // The six arguments are positional, so reordering these lookups would either send
        // dependencies to the wrong UserRepo constructor slots or fail to compile.
        return UserRepo(
            scope.get(ProfileModule::class, null, null), 
            scope.get(UserMapper2::class, null, null), 
            scope.get(UserMapper::class, null, null), 
            scope.get(DatabaseBoxes::class, null, null), 
            scope.get(PersonalizationMapper::class, null, null), 
            scope.get(CurrentUserStore::class, null, null)
        )
    }
}
