/*
 * Creates a new TemplateMapper on every call and uses neither the scope nor the
 * DefinitionParameters.
 */
package app.midetra.di

import app.midetra.mapper.TemplateMapper
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object TemplateMapperDefinition : Function2<Scope, DefinitionParameters, TemplateMapper> {
    override fun invoke(scope: Scope, params: DefinitionParameters): TemplateMapper = TemplateMapper()
}
