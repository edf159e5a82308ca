/*
 * Builds a StickerRepo from the scope's DatabaseBoxes and StickerMapper, with the Android context
 * passed last. The lookups use no qualifier or parameters, and the DefinitionParameters are
 * ignored.
 */
package app.midetra.di

import app.midetra.data.database.DatabaseBoxes
import app.midetra.data.repository.StickerRepo
import app.midetra.mapper.StickerMapper
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object StickerRepoDefinition : Function2<Scope, DefinitionParameters, StickerRepo> {
    override fun invoke(scope: Scope, params: DefinitionParameters): StickerRepo {
        return StickerRepo(
            scope.get(DatabaseBoxes::class, null, null),
            scope.get(StickerMapper::class, null, null),
            // Android context held by the scope
            scope.androidContext()
        )
    }
}
