package app.midetra.di

import app.midetra.data.ChatRepository
import app.midetra.interactors.AddWatermarkUseCase
import app.midetra.world.thumbnail.WorldThumbnailViewModel
import i.b.a.b.b.b_2
import i.b.c.l.a_2
import java.io.File

/**
 * Parameter 0 must be the source File and parameter 1 the visualKey String; swapping them fails
 * the typed lookup.
 */
object WorldThumbnailViewModelDefinition : Function2<a_2, i.b.c.i.a_2, WorldThumbnailViewModel> {
    override fun invoke(p1: a_2, p2: i.b.c.i.a_2) = WorldThumbnailViewModel(
        scope = b_2.a(p1),
        chatRepository = p1.g(ChatRepository::class, null, null),
        addWatermarkUseCase = p1.g(AddWatermarkUseCase::class, null, null),
        srcFile = p2.a(0, File::class),
        visualKey = p2.a(1, String::class)
    )
}
