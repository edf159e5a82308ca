package app.midetra.di

import app.midetra.camera.photo.preview.PreviewViewModel
import i.b.a.b.b.b_2
import java.io.File
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import kotlin.jvm.functions.Function2

internal object PreviewViewModelDefinition : Function2<Scope, DefinitionParameters, PreviewViewModel> {
    override fun invoke(scope: Scope, params: DefinitionParameters): PreviewViewModel {
        // Destructuring takes the first definition parameter as a File. Resolution fails if the
        // caller passes no parameter or one of another type.
        val (file: File) = params
        return PreviewViewModel(
            context = b_2.a(scope),
            file = file
        )
    }
}
