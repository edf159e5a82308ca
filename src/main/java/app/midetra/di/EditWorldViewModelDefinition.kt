package app.midetra.di

import app.midetra.domain.repository.WorldRepository as ChatRepository
import app.midetra.interactors.CategoryBroadcaster
import app.midetra.worlds.edit.EditWorldViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters

/**
 * Builds EditWorldViewModel; the caller must pass the location String as parameter 0, and the
 * other dependencies come from p1.
 */
object EditWorldViewModelDefinition : Function2<Scope, DefinitionParameters, EditWorldViewModel> {
    override fun invoke(p1: Scope, p2: DefinitionParameters) = EditWorldViewModel(
            p1.androidApplication(),
            p2.elementAt(0, String::class),
            p1.get(ChatRepository::class, null, null),
            p1.get(CategoryBroadcaster::class, null, null)
    )
}
