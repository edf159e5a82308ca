/*
 * Builds an AttachmentViewerViewModel for Koin from the Android application, two Strings supplied
 * by the caller and four unqualified scope bindings.
 */
package app.midetra.di

import app.midetra.attachmentviewer.AttachmentViewerViewModel
import app.midetra.domain.interactors.chat.AttachmentViewerInteractor
import app.midetra.domain.interactors.chat.AttachmentInteractor
import app.midetra.domain.interactors.chat.MessageInteractor
import app.midetra.data.CurrentUserStore
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object AttachmentViewerViewModelFactory : (Scope, DefinitionParameters) -> AttachmentViewerViewModel {
    /**
     * The two Strings are read from indices 0 and 1 and passed in that order. Both have the same
     * type, so if a caller swaps them the code still compiles and the view model simply gets the
     * wrong values.
     */
    override fun invoke(scope: Scope, params: DefinitionParameters) = AttachmentViewerViewModel(
        scope.androidApplication(),
        params.elementAt(0, String::class),
        params.elementAt(1, String::class),
        scope.get(CurrentUserStore::class, null, null),
        scope.get(AttachmentViewerInteractor::class, null, null),
        scope.get(MessageInteractor::class, null, null),
        scope.get(AttachmentInteractor::class, null, null)
    )
}
