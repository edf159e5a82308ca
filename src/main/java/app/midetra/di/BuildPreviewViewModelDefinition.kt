package app.midetra.di

import app.midetra.build_tempate.creation.preview.PreviewViewModel
import i.b.a.b.b.b_2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import kotlin.jvm.functions.Function2

/**
 * Builds the build-template PreviewViewModel. It shares a simple name with the camera
 * PreviewViewModel, so the imports must stay distinct.
 */
internal object BuildPreviewViewModelDefinition : Function2<Scope, DefinitionParameters, PreviewViewModel> {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) = PreviewViewModel(
            context = b_2.a(scope),
            worldBundleLoader = scope.get()
    )
}
