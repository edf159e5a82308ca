/*
 * Creates an AvatarTrackRepository from the scope's DatabaseBoxes and AvatarTrackMapper, both
 * fetched by type without a qualifier or parameters. The supplied DefinitionParameters play no
 * part.
 */
package app.midetra.di

import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.repository.AvatarTrackRepository
import app.midetra.mapper.AvatarTrackMapper
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AvatarTrackRepositoryDefinition : Function2<Scope, DefinitionParameters, AvatarTrackRepository> {
    override fun invoke(scope: Scope, params: DefinitionParameters): AvatarTrackRepository {
        return AvatarTrackRepository(
            scope.get(DatabaseBoxes::class, null, null), 
            scope.get(AvatarTrackMapper::class, null, null)
        )
    }
}
