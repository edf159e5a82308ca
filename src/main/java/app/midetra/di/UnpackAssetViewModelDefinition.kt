package app.midetra.di

import app.midetra.assets.unpack.UnpackAssetViewModel
import app.midetra.data.StickerPackRepository
import i.b.a.b.b.b_2
import i.b.c.l.a_2

/**
 * Parameter 0 must be the List of urls; its element type is not checked here.
 */
object UnpackAssetViewModelDefinition : Function2<a_2, i.b.c.i.a_2, UnpackAssetViewModel> {
    override fun invoke(p1: a_2, p2: i.b.c.i.a_2) = UnpackAssetViewModel(
            scope = b_2.a(p1),
            stickerPackRepository = p1.g(StickerPackRepository::class, null, null),
            urls = p2.a(0, List::class)
    )
}
