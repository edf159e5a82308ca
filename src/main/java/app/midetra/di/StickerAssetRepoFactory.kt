/*
 * Builds a StickerAssetRepo from the database boxes and sticker asset mapper held in the calling
 * Koin scope.
 */
package app.midetra.di

import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.repository.StickerAssetRepo
import app.midetra.mapper.StickerAssetMapper
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * As a function object it fits anywhere a (Scope, DefinitionParameters) builder is expected.
 */
object StickerAssetRepoFactory : (Scope, DefinitionParameters) -> StickerAssetRepo {
    override fun invoke(scope: Scope, it: DefinitionParameters): StickerAssetRepo =
        StickerAssetRepo(
            scope.get(DatabaseBoxes::class, null, null),
            scope.get(StickerAssetMapper::class, null, null),
        )
}
