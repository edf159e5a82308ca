package app.midetra.di

import app.midetra.build.creation.BuildTemplateCreationViewModel
import i.b.a.b.b.b_2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import kotlin.jvm.functions.Function2

/**
 * Koin factory for BuildTemplateCreationViewModel. The mediaRepository is resolved by type, so a
 * missing definition fails at creation time.
 */
internal object BuildTemplateCreationViewModelDefinition : Function2<Scope, DefinitionParameters, BuildTemplateCreationViewModel> {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) = BuildTemplateCreationViewModel(
        context = b_2.a(scope),
        mediaRepository = scope.get()
    )
}
