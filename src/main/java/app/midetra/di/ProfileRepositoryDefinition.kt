/*
 * Creates a ProfileRepository from the scope's DatabaseBoxes and AvatarSceneMapper, both resolved
 * by class with a null qualifier and null parameters. The incoming DefinitionParameters are
 * ignored.
 */
package app.midetra.di

import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.repository.ProfileRepository
import app.midetra.mapper.AvatarSceneMapper
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object ProfileRepositoryDefinition : Function2<Scope, DefinitionParameters, ProfileRepository> {
    override fun invoke(scope: Scope, params: DefinitionParameters): ProfileRepository {
        return ProfileRepository(
            scope.get(DatabaseBoxes::class, null, null), 
            scope.get(AvatarSceneMapper::class, null, null)
        )
    }
}
