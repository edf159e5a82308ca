/*
 * Builds a PersonalizationRepo from the database boxes and personalization mapper held in the
 * calling Koin scope.
 */
package app.midetra.di

import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.repository.PersonalizationRepo
import app.midetra.mapper.PersonalizationMapper
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PersonalizationRepoFactory : (Scope, DefinitionParameters) -> PersonalizationRepo {
    /**
     * Both lookups pass null qualifier and parameters, taking each class's unqualified definition.
     */
    override fun invoke(scope: Scope, it: DefinitionParameters): PersonalizationRepo =
        PersonalizationRepo(
            scope.get(DatabaseBoxes::class, null, null),
            scope.get(PersonalizationMapper::class, null, null),
        )
}
