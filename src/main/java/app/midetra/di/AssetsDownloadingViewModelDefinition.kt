package app.midetra.di

import app.midetra.data.AppSettings
import app.midetra.data.StickerPackRepository
import app.midetra.onboarding.assets_downloading.AssetsDownloadingViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters

/**
 * Parameter 0 must be the List of urls and parameter 1 the Boolean downloadWorkflow flag; the
 * order must match the caller's.
 */
object AssetsDownloadingViewModelDefinition : Function2<Scope, DefinitionParameters, AssetsDownloadingViewModel> {
    override fun invoke(p1: Scope, p2: DefinitionParameters) = AssetsDownloadingViewModel(
            p1.androidApplication(),
            p1.get(StickerPackRepository::class, null, null),
            p1.get(AppSettings::class, null, null),
            p2.elementAt(0, List::class),
            p2.elementAt(1, Boolean::class))
}
