/*
 * Creates a DraftMessageRepositoryImpl whose only dependency, DatabaseBoxes, is resolved from the
 * scope by type with no qualifier or parameters. The DefinitionParameters are ignored.
 */
package app.midetra.di

import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.repository.DraftMessageRepositoryImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DraftMessageRepositoryImplDefinition : Function2<Scope, DefinitionParameters, DraftMessageRepositoryImpl> {
    override fun invoke(scope: Scope, params: DefinitionParameters): DraftMessageRepositoryImpl {
        return DraftMessageRepositoryImpl(scope.get(DatabaseBoxes::class, null, null))
    }
}
