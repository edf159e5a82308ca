package app.midetra.di

import app.midetra.assetloading.DownloadViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters

/**
 * Builds DownloadViewModel from the scope alone; the parameters are not read.
 */
object DownloadViewModelDefinition : Function2<Scope, DefinitionParameters, DownloadViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = DownloadViewModel(
            scope.androidApplication()
    )
}
