package app.midetra.profile.owner

import android.net.Uri
import androidx.paging.PagingData
import app.midetra.profile.owner.list.OwnerWorldsAdapter
import app.midetra.worlds.list.item.WorldItem

/**
 * The user's own profile: names and avatar, the shown tab of islands with the pages of both tabs
 * (null until loaded), and whether an app update waits.
 */
data class ProfileOwnerViewState(
    val name: String = "",
    val nickname: String = "",
    val image: Uri? = null,
    val currentType: OwnerWorldsAdapter.OwnerTab = OwnerWorldsAdapter.OwnerTab.PERSONAL,
    val personalWorldsData: PagingData<WorldItem>? = null,
    val recentWorldsData: PagingData<WorldItem>? = null,
    val isInAppUpdateAvailable: Boolean = false,
    val isLoading: Boolean = false,
)
