/*
 * Supplies the Koin factory for WorldsInvitationListViewModel. It combines three values passed by
 * the caller with WorldRepository, SmsCallRepository, WorldContentMapper and
 * EmptyStateStickerLoader, which are resolved from the scope.
 */
package app.midetra.di

import app.midetra.emptystate.EmptyStateStickerLoader
import app.midetra.domain.repository.WorldRepository
import app.midetra.data.SmsCallRepository
import app.midetra.domain.model.WorldModel
import app.midetra.worlds.list.WorldContentMapper
import app.midetra.worlds.invitation.WorldsInvitationListViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.scope.Scope
import org.koin.core.parameter.DefinitionParameters

object WorldsInvitationListViewModelDefinition : Function2<Scope, DefinitionParameters, WorldsInvitationListViewModel> {
    /**
     * Parameters are read by index, so the caller must pass a WorldModel.PrivacyType, then a Long,
     * then a String. These reads are evaluated before any scope lookup, so a short parameter list
     * fails creation first.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters) = WorldsInvitationListViewModel(
            scope.androidApplication(),
            parameters.elementAt(0, WorldModel.PrivacyType::class),
            parameters.elementAt(1, Long::class),
            parameters.elementAt(2, String::class),
            scope.get(WorldRepository::class, null, null),
            scope.get(SmsCallRepository::class, null, null),
            scope.get(WorldContentMapper::class, null, null),
            scope.get(EmptyStateStickerLoader::class, null, null)
    )
}
