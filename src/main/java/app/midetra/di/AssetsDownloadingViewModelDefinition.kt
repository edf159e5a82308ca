/*
 * Supplies the Koin factory for AssetsDownloadingViewModel. The application, StickerPackRepository
 * and AppSettings come from the scope, and the caller must pass a List as parameter 0 and a
 * Boolean as parameter 1.
 */
package app.midetra.di

import app.midetra.data.AppSettings
import app.midetra.data.StickerPackRepository
import app.midetra.onboarding.assets_downloading.AssetsDownloadingViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters

object AssetsDownloadingViewModelDefinition : Function2<Scope, DefinitionParameters, AssetsDownloadingViewModel> {
    /**
     * Parameters are read by index, so callers must pass the List before the Boolean.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = AssetsDownloadingViewModel(
            scope.androidApplication(),
            scope.get(StickerPackRepository::class, null, null),
            scope.get(AppSettings::class, null, null),
            parameters.elementAt(0, List::class),
            parameters.elementAt(1, Boolean::class))
}
