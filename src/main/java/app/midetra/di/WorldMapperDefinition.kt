/*
 * Builds a WorldMapper on the DatabaseBoxes resolved from the scope by class alone. The
 * DefinitionParameters are ignored.
 */
package app.midetra.di

import app.midetra.data.database.DatabaseBoxes
import app.midetra.mapper.WorldMapper
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object WorldMapperDefinition : Function2<Scope, DefinitionParameters, WorldMapper> {
    override fun invoke(scope: Scope, params: DefinitionParameters): WorldMapper {
        return WorldMapper(scope.get(DatabaseBoxes::class, null, null))
    }
}
