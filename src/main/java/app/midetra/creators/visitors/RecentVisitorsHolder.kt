/*
 * Shows a paged list of recent visitors as one item of an outer list, handing the item adapter,
 * the header and footer load-state adapters, the saved state and the retry callback to
 * LinearPagingViewHolder, which runs the paging. The base class reads the list, retry button,
 * loading group and shimmer list through the overridden getters, and each getter looks its view up
 * by id in itemView every time it is read. Once the base class runs the whenReady block, the retry
 * button is moved below the list title. The base class then calls onPagingData with each set of
 * load states, and that call shows or hides the title.
 */
package app.midetra.creators.visitors

import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.paging.LoadState
import androidx.paging.CombinedLoadStates
import androidx.recyclerview.widget.RecyclerView
import app.midetra.R
import app.midetra.recycler.BaseItemAdapter
import app.midetra.userlist.UserItem
import app.midetra.ui.loading.CreatorsLoadingViewHolder
import app.midetra.paging.loadstate.PagingLoadStateViewHolder
import app.midetra.paging.loadstate.PagingViewHolder
import app.midetra.screens.world.details.visitors.RecentVisitorsListItem
import app.midetra.paging.loadstate.PagingLoadStateAdapter
import io.magic.common.util.getDimenPixelSize
import kotlinx.coroutines.CoroutineScope

/**
 * Холдер списка недавних посетителей
 */
class RecentVisitorsHolder(
    parent: ViewGroup,
    creatorsAdapter: BaseItemAdapter<UserItem>,
    header: PagingLoadStateAdapter<PagingLoadStateViewHolder>,
    footer: PagingLoadStateAdapter<PagingLoadStateViewHolder>,
    coroutineScope: CoroutineScope,
    savedState: Map<Int, Parcelable>,
    needPadding: Boolean = false,
    retryAction: () -> Unit
) : PagingViewHolder.LinearPagingViewHolder<UserItem, RecentVisitorsListItem>(
    parent = parent,
    pagingAdapter = creatorsAdapter,
    headerAdapter = header,
    footerAdapter = footer,
    shimmerAdapter = null,
    coroutineScope = coroutineScope,
    viewType = R.layout.item_recent_visitors_list,
    savedState = savedState,
    spanRatio = 0.4.toDouble() * 2 / 3,
    readyImmediately = needPadding,
    retryAction = retryAction
) {

    /**
     * Always null, so shimmerList never offers a shimmer list, which matches the null
     * shimmerAdapter passed to the base class.
     */
    private val loadingList: RecyclerView? = null

    /**
     * The layout changes sit inside whenReady rather than running at once, so they happen only
     * when the base class calls the block.
     */
    init {
        whenReady {
            // The same margin is used as both the left and the top margin of the retry button.
            val margin = parent.context.getDimenPixelSize(R.dimen.discover_full_margin)

            // The retry width is applied before the constraints are changed.
            CreatorsLoadingViewHolder.applyRetryWidth(itemView)

            // Кнопка повтора располагается под заголовком списка
            findViewById(R.id.item_paging_retry_horizontal_user)!!.updateLayoutParams<ConstraintLayout.LayoutParams> {
                // Clearing topToTop drops the previous top anchor, so the title's bottom is the
                // only vertical anchor for the retry button.
                topToTop = ConstraintLayout.LayoutParams.UNSET
                topToBottom = findViewById(R.id.recent_visitors_title)!!.id
                leftMargin = margin
                topMargin = margin
            }
        }
    }

    /**
     * Lookups search only this holder's itemView and return null when the id is missing, and the
     * !! calls in this class turn that null into a NullPointerException.
     */
    override fun findViewById(id: Int): View? = itemView.findViewById(id)

    override val recyclerView: RecyclerView
        get() = findViewById(R.id.recent_visitors) as RecyclerView

    override val retryButton: View?
        get() = findViewById(R.id.item_paging_retry_horizontal_user)

    override val loadingGroup: Group?
        get() = findViewById(R.id.recent_visitors_loading_group) as Group?

    override val shimmerList: RecyclerView?
        get() = loadingList

    /**
     * Если список пуст, то заголовок не виден
     */
    override suspend fun onPagingData(
        loadStates: CombinedLoadStates,
        loadingHolder: RecentVisitorsListItem?
    ) {
        // The title is shown while the state is Error, or when it is NotLoading and the adapter holds
        // at least one item. Any other state, or NotLoading with an empty list, hides it.
        val hasItems = loadStates.refresh is LoadState.NotLoading && pagingAdapter.itemCount > 0
        findViewById(R.id.recent_visitors_title)!!.isVisible = loadStates.refresh is LoadState.Error ||
                hasItems
    }

}
