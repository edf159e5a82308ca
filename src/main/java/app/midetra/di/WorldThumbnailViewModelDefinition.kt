/*
 * Supplies the Koin factory for WorldThumbnailViewModel. WorldRepository and AddWatermarkUseCase
 * come from the scope, and the caller passes a File as parameter 0 and a String as parameter 1.
 */
package app.midetra.di

import app.midetra.domain.repository.WorldRepository
import app.midetra.interactors.AddWatermarkUseCase
import app.midetra.world.thumbnail.WorldThumbnailViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters
import java.io.File

object WorldThumbnailViewModelDefinition : Function2<Scope, DefinitionParameters, WorldThumbnailViewModel> {
    /**
     * The scope dependencies come before the caller's values in the constructor call, while the
     * parameter indices still start at 0.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = WorldThumbnailViewModel(
        scope.androidApplication(),
        scope.get(WorldRepository::class, null, null),
        scope.get(AddWatermarkUseCase::class, null, null),
        parameters.elementAt(0, File::class),
        parameters.elementAt(1, String::class)
    )
}
