package app.midetra.di

import app.midetra.buildtemplate.title.BuildTemplateViewModel
import i.b.a.b.b.b_2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import kotlin.jvm.functions.Function2

/**
 * Koin factory for BuildTemplateViewModel. It takes only the context, and any parameters the
 * caller passes are ignored.
 */
internal object BuildTemplateViewModelDefinition : Function2<Scope, DefinitionParameters, BuildTemplateViewModel> {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) = BuildTemplateViewModel(
            context = b_2.a(scope)
    )
}
