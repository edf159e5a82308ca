package app.midetra.di

import app.midetra.capture.CaptureViewModel
import i.b.a.b.b.b_2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import kotlin.jvm.functions.Function2

/**
 * Koin factory for CaptureViewModel. It needs only the context and ignores any definition
 * parameters passed in.
 */
internal object CaptureViewModelDefinition : Function2<Scope, DefinitionParameters, CaptureViewModel> {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) = CaptureViewModel(
        context = b_2.a(scope)
    )
}
