package app.midetra.di

import app.midetra.assets.unpack.UnpackAssetViewModel
import app.midetra.data.StickerPackRepository
import org.koin.android.ext.koin.androidApplication
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters

/**
 * Parameter 0 must be the List of urls; its element type is not checked here.
 */
object UnpackAssetViewModelDefinition : Function2<Scope, DefinitionParameters, UnpackAssetViewModel> {
    override fun invoke(p1: Scope, p2: DefinitionParameters) = UnpackAssetViewModel(
            p1.androidApplication(),
            p1.get(StickerPackRepository::class, null, null),
            p2.elementAt(0, List::class)
    )
}
