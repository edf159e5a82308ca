package app.midetra.di

import app.midetra.data.ChatRepository
import app.midetra.interactors.CategoryBroadcaster
import app.midetra.worlds.edit.EditWorldViewModel
import i.b.a.b.b.b_2
import i.b.c.l.a_2

/**
 * Builds EditWorldViewModel; the caller must pass the location String as parameter 0, and the
 * other dependencies come from p1.
 */
object EditWorldViewModelDefinition : Function2<a_2, i.b.c.i.a_2, EditWorldViewModel> {
    override fun invoke(p1: a_2, p2: i.b.c.i.a_2) = EditWorldViewModel(
            scope = b_2.a(p1),
            location = p2.a(0, String::class),
            repository = p1.g(ChatRepository::class, null, null),
            categoryBroadcaster = p1.g(CategoryBroadcaster::class, null, null)
    )
}
