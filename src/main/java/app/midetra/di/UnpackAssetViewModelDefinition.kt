/*
 * Supplies the Koin factory for UnpackAssetViewModel, taking StickerPackRepository from the scope
 * and a List passed by the caller.
 */
package app.midetra.di

import app.midetra.assets.unpack.UnpackAssetViewModel
import app.midetra.data.StickerPackRepository
import org.koin.android.ext.koin.androidApplication
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters

object UnpackAssetViewModelDefinition : Function2<Scope, DefinitionParameters, UnpackAssetViewModel> {
    /**
     * Parameter 0 must be the List, but only its erased List type is checked, not its element
     * type.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = UnpackAssetViewModel(
            scope.androidApplication(),
            scope.get(StickerPackRepository::class, null, null),
            parameters.elementAt(0, List::class)
    )
}
