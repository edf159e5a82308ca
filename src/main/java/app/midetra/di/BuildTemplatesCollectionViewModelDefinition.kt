package app.midetra.di

import app.midetra.buildtemplates.collection.BuildTemplatesCollectionViewModel
import i.b.a.b.b.b_2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import kotlin.jvm.functions.Function2

/**
 * Koin factory for BuildTemplatesCollectionViewModel. The repository and mapper are both looked up
 * by type, so each needs its own registered definition.
 */
internal object BuildTemplatesCollectionViewModelDefinition : Function2<Scope, DefinitionParameters, BuildTemplatesCollectionViewModel> {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) = BuildTemplatesCollectionViewModel(
            context = b_2.a(scope),
            buildTemplateRepository = scope.get(),
            buildTemplateMapper = scope.get(),
    )
}
