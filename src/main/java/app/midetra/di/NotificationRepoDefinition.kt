/*
 * Provides a NotificationRepo built from the scope's DatabaseBoxes, AuthModule and
 * NotificationMapper, each resolved by type alone and passed in that argument order. The
 * DefinitionParameters that Koin passes are ignored.
 */
package app.midetra.di

import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.repository.NotificationRepo
import app.midetra.mapper.NotificationMapper
import app.midetra.protocol.modules.AuthModule
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object NotificationRepoDefinition : Function2<Scope, DefinitionParameters, NotificationRepo> {
    override fun invoke(scope: Scope, params: DefinitionParameters): NotificationRepo {
        return NotificationRepo(
            scope.get(DatabaseBoxes::class, null, null), 
            scope.get(AuthModule::class, null, null), 
            scope.get(NotificationMapper::class, null, null)
        )
    }
}
