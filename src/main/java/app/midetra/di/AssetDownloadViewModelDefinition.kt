package app.midetra.di

import app.midetra.asset.download.AssetDownloadViewModel
import i.b.a.b.b.b_2
import i.b.c.l.a_2
import io.magic.common.network.ContentDownloader

/**
 * Parameter 0 must be a List of urls; the list's element type is not checked here.
 */
object AssetDownloadViewModelDefinition : Function2<a_2, i.b.c.i.a_2, AssetDownloadViewModel> {
    override fun invoke(p1: a_2, p2: i.b.c.i.a_2) = AssetDownloadViewModel(
            scope = b_2.a(p1),
            urls = p2.a(0, List::class),
            contentDownloader = p1.g(ContentDownloader::class, null, null)
    )
}
