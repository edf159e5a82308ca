/*
 * Assembles a ContactRepo for Koin from six dependencies taken from the resolving scope by type
 * only, passing null for both the qualifier and the parameters. The DefinitionParameters argument
 * is ignored.
 */
package app.midetra.di

import app.midetra.data.CurrentUserStore
import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.repository.ContactRepo
import app.midetra.domain.model.cache.UserMapper
import app.midetra.domain.model.cache.UserMapper2
import app.midetra.protocol.modules.ContactModule
import app.midetra.protocol.modules.ProfileModule
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ContactRepository2Definition : Function2<Scope, DefinitionParameters, ContactRepo> {
    /**
     * The arguments are positional and evaluated in this order, so each lookup must sit in the
     * slot of the matching ContactRepo constructor parameter.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): ContactRepo = ContactRepo(
        scope.get(ContactModule::class, null, null),
        scope.get(ProfileModule::class, null, null),
        scope.get(UserMapper2::class, null, null),
        scope.get(UserMapper::class, null, null),
        scope.get(DatabaseBoxes::class, null, null),
        scope.get(CurrentUserStore::class, null, null)
    )
}
