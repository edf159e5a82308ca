package app.midetra.di

import app.midetra.domain.repository.WorldRepository as ChatRepository
import app.midetra.interactors.AddWatermarkUseCase
import app.midetra.world.thumbnail.WorldThumbnailViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters
import java.io.File

/**
 * Parameter 0 must be the source File and parameter 1 the visualKey String; swapping them fails
 * the typed lookup.
 */
object WorldThumbnailViewModelDefinition : Function2<Scope, DefinitionParameters, WorldThumbnailViewModel> {
    override fun invoke(p1: Scope, p2: DefinitionParameters) = WorldThumbnailViewModel(
        p1.androidApplication(),
        p1.get(ChatRepository::class, null, null),
        p1.get(AddWatermarkUseCase::class, null, null),
        p2.elementAt(0, File::class),
        p2.elementAt(1, String::class)
    )
}
