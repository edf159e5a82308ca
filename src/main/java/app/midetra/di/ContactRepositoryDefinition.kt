/*
 * Builds a ContactRepository from the scope's DatabaseBoxes, AvatarSceneMapper and
 * AvatarTrackMapper, resolving each by class with no qualifier or parameters, and leaves the
 * DefinitionParameters unused.
 */
package app.midetra.di

import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.repository.ContactRepository
import app.midetra.mapper.AvatarSceneMapper
import app.midetra.mapper.AvatarTrackMapper
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ContactRepositoryDefinition : Function2<Scope, DefinitionParameters, ContactRepository> {
    /**
     * A missing definition for any of the three types makes Koin fail this creation.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters): ContactRepository {
        return ContactRepository(
            scope.get(DatabaseBoxes::class, null, null), 
            scope.get(AvatarSceneMapper::class, null, null), 
            scope.get(AvatarTrackMapper::class, null, null)
        )
    }
}
