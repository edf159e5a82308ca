/*
 * Koin factory for CaptureViewModel, built from the Android application alone; any definition
 * parameters a caller passes are not read.
 */
package app.midetra.di

import app.midetra.capture.CaptureViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object CaptureViewModelDefinition : Function2<Scope, DefinitionParameters, CaptureViewModel> {
    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters) = CaptureViewModel(
        scope.androidApplication()
    )
}
