/*
 * Builds a WorldTemplateRepository whose sole dependency is the DatabaseBoxes resolved from the
 * scope by type, without a qualifier or parameters. The DefinitionParameters go unused.
 */
package app.midetra.di

import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.repository.WorldTemplateRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object WorldTemplateRepositoryDefinition : Function2<Scope, DefinitionParameters, WorldTemplateRepository> {
    override fun invoke(scope: Scope, params: DefinitionParameters): WorldTemplateRepository {
        return WorldTemplateRepository(scope.get(DatabaseBoxes::class, null, null))
    }
}
