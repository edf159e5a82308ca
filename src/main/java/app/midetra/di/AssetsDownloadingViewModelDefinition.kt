package app.midetra.di

import app.midetra.data.AppSettings
import app.midetra.data.StickerPackRepository
import app.midetra.onboarding.assets_downloading.AssetsDownloadingViewModel
import i.b.a.b.b.b_2
import i.b.c.l.a_2

/**
 * Parameter 0 must be the List of urls and parameter 1 the Boolean downloadWorkflow flag; the
 * order must match the caller's.
 */
object AssetsDownloadingViewModelDefinition : Function2<a_2, i.b.c.i.a_2, AssetsDownloadingViewModel> {
    override fun invoke(p1: a_2, p2: i.b.c.i.a_2) = AssetsDownloadingViewModel(
            scope = b_2.a(p1),
            repository = p1.g(StickerPackRepository::class, null, null),
            appSettings = p1.g(AppSettings::class, null, null),
            urls = p2.a(0, List::class),
            downloadWorkflow = p2.a(1, Boolean::class))
}
