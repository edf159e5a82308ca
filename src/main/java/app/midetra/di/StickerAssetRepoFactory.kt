package app.midetra.di

import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.repository.StickerAssetRepo
import app.midetra.mapper.StickerAssetMapper
import i.b.c.l.a_2

/**
 * Builds a StickerAssetRepo from DatabaseBoxes and StickerAssetMapper resolved through scope.g;
 * the second parameter is ignored.
 */
object StickerAssetRepoFactory : (a_2, i.b.c.i.a_2) -> StickerAssetRepo {
    override fun invoke(scope: a_2, it: i.b.c.i.a_2): StickerAssetRepo =
        StickerAssetRepo(
            scope.g(DatabaseBoxes::class, null, null),
            scope.g(StickerAssetMapper::class, null, null),
        )
}
