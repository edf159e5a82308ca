package app.midetra.invitation.list

import android.net.Uri
import io.magic.views.recycler.DiffableItem

/** A user who can be invited to the island, with how far the invitation has got. */
data class UserInvitationItem(
    val id: Long,
    val photoUri: Uri,
    val displayName: String,
    val displayHandle: String,
    val inviteStatus: InviteStatus,
    val isOnline: Boolean,
) : DiffableItem() {

    enum class InviteStatus { NOT_INVITED, INVITING, INVITED }

    override fun getViewType(): Int = VIEW_TYPE

    override fun <T> isSameItem(other: T): Boolean = (other as? UserInvitationItem)?.id == id

    companion object {
        const val VIEW_TYPE = 1
    }
}
