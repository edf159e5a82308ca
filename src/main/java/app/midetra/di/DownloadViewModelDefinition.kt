package app.midetra.di

import app.midetra.assetloading.DownloadViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters

/**
 * Builds DownloadViewModel from p1's scope alone; p2 is not read.
 */
object DownloadViewModelDefinition : Function2<Scope, DefinitionParameters, DownloadViewModel> {
    override fun invoke(p1: Scope, p2: DefinitionParameters) = DownloadViewModel(
            p1.androidApplication()
    )
}
