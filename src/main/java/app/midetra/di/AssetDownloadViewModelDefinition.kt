/*
 * Supplies the Koin factory that builds AssetDownloadViewModel from the application, a List the
 * caller passes as parameter 0, and the scope's ContentDownloader.
 */
package app.midetra.di

import app.midetra.asset.download.AssetDownloadViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters
import io.magic.common.network.ContentDownloader

object AssetDownloadViewModelDefinition : Function2<Scope, DefinitionParameters, AssetDownloadViewModel> {
    /**
     * List::class checks only the erased List type, so the element type of parameter 0 is not
     * checked here.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = AssetDownloadViewModel(
            scope.androidApplication(),
            parameters.elementAt(0, List::class),
            scope.get(ContentDownloader::class, null, null)
    )
}
