package app.midetra.profile.alien

import android.net.Uri
import androidx.paging.PagingData
import app.midetra.worlds.list.item.WorldItem

/** Another user's profile: its content once loaded, the user's worlds, and the loading flag. */
data class ProfileAlienViewState(
    val profileState: ProfileState = ProfileState.Idle,
    val worldsData: PagingData<WorldItem> = PagingData.empty(),
    val isLoading: Boolean = false,
) {
    sealed class ProfileState {
        object Idle : ProfileState()

        data class Content(
            val name: String,
            val nickname: String,
            val photoUri: Uri?,
            val isSystem: Boolean,
            val isTrusted: Boolean,
            val isEmpty: Boolean,
            val isMidetra: Boolean,
            val isBlocked: Boolean,
            val contactId: String,
            val isCurrentUser: Boolean = false,
        ) : ProfileState() {
            val image: Uri? get() = photoUri

            /** A deleted account is no Midetra user any more (its row is kept, marked so, as the lists read it) or has an empty profile. */
            val isActive: Boolean get() = isMidetra && !isEmpty

            /** The user stands in the address book under this contact. */
            val contactName: String get() = contactId

            val isOwner: Boolean get() = isTrusted
        }
    }
}
