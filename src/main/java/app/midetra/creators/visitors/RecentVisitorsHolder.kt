package app.midetra.creators.visitors

import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.paging.t
import androidx.paging.i_2
import androidx.recyclerview.widget.RecyclerView
import app.midetra.R
import app.midetra.recycler.BaseItemAdapter
import app.midetra.userlist.UserItem
import app.midetra.ui.loading.CreatorsLoadingViewHolder
import app.midetra.common.paging.holders.PagingListViewHolder
import app.midetra.paging.loadstate.PagingLoadStateAdapter
import io.magic.common.utils.dimenPx
import kotlinx.coroutines.CoroutineScope

/**
 * Холдер списка недавних посетителей
 */
class RecentVisitorsHolder(
    parent: ViewGroup,
    creatorsAdapter: BaseItemAdapter<UserItem>,
    header: PagingLoadStateAdapter<CreatorsLoadingViewHolder>,
    footer: PagingLoadStateAdapter<CreatorsLoadingViewHolder>,
    coroutineScope: CoroutineScope,
    savedState: Map<Int, Parcelable>,
    needPadding: Boolean = false,
    retryAction: () -> Unit
) : PagingListViewHolder.LinearPagingViewHolder<UserItem, CreatorsLoadingViewHolder>(
    parent = parent,
    plainAdapter = creatorsAdapter,
    headerAdapter = header,
    footerAdapter = footer,
    itemSpace = null,
    coroutineScope = coroutineScope,
    itemLayout = R.layout.item_recent_visitors_list,
    savedState = savedState,
    minContentPercent = 0.4.toDouble() * 2 / 3,
    needPadding = needPadding,
    onRetryClick = retryAction
) {

    private val loadingList: RecyclerView? = null

    init {
        whenReady {
            val margin = parent.context.dimenPx(R.dimen.discover_full_margin)

            // The loading item view is adjusted before the retry button is constrained, inside
            // whenReady so the views already exist.
            CreatorsLoadingViewHolder.adjustItemView(itemView)

            // Кнопка повтора располагается под заголовком списка
            findViewById<View>(R.id.item_paging_retry_horizontal_user).updateLayoutParams<ConstraintLayout.LayoutParams> {
                // The top-to-top constraint is cleared so that the top-to-bottom link to the title
                // decides the button's vertical position.
                topToTop = ConstraintLayout.LayoutParams.UNSET
                topToBottom = findViewById<TextView>(R.id.recent_visitors_title).id
                leftMargin = margin
                topMargin = margin
            }
        }
    }

    override fun getRecyclerView(): RecyclerView =
        findViewById(R.id.recent_visitors)

    override fun getRetryButton(): View? =
        findViewById(R.id.item_paging_retry_horizontal_user)

    override fun getLoadingGroup(): Group? =
        findViewById(R.id.recent_visitors_loading_group)

    override fun getShimmerList(): RecyclerView? {
        return loadingList
    }

    /**
     * Если список пуст, то заголовок не виден
     */
    override suspend fun updateTitleVisibility(
        loadStates: i_2,
        loadingHolder: CreatorsLoadingViewHolder
    ) {
        // The title is shown while the state is t.a_2, or when it is t.c_2 and the adapter holds
        // at least one item. Any other state, or t.c_2 with an empty list, hides it.
        val hasItems = loadStates.e() is t.c_2 && pagingAdapter.itemCount > 0
        findViewById<TextView>(R.id.recent_visitors_title).isVisible = loadStates.e() is t.a_2 ||
                hasItems
    }

}
