/*
 * Hosts a paging list of top-building worlds with a shimmer list and header and footer load-state
 * adapters, all handed to the LinearPagingViewHolder base. Once the base signals readiness, init
 * sizes a placeholder view to one world card's height and pins the retry view to it. The
 * recyclerView and shimmerList getters and that setup all resolve views through the overridden
 * findViewById, which caches by id.
 */
package app.midetra.discover.topbuilding

import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.midetra.R
import app.midetra.ViewIds
import app.midetra.paging.loadstate.PagingLoadStateAdapter
import app.midetra.paging.loadstate.PagingViewHolder
import app.midetra.recycler.BaseItemAdapter
import app.midetra.listadapters.ImageItemViewHolder
import app.midetra.listadapters.TopBuildingLoadingViewHolder
import app.midetra.recycler.shimmer.ShimmerAdapter
import kotlinx.coroutines.CoroutineScope

internal class TopBuildingsListViewHolder(
    parent : ViewGroup,
    worldAdapter: BaseItemAdapter<TopBuildingWorldItem>,
    header: PagingLoadStateAdapter<TopBuildingLoadingViewHolder>,
    footer: PagingLoadStateAdapter<TopBuildingLoadingViewHolder>,
    shimmerAdapter : ShimmerAdapter,
    coroutineScope: CoroutineScope,
    savedState: Map<Int, Parcelable>,
    showPlaceholder : Boolean,
    retryAction: () -> Unit
) : PagingViewHolder.LinearPagingViewHolder<TopBuildingWorldItem, TopBuildingWorldsListItem>(
    parent,
    worldAdapter,
    header,
    footer,
    shimmerAdapter,
    coroutineScope,
    R.layout.item_top_building_worlds_list,
    savedState,
    0.704, showPlaceholder,
    retryAction
) {

    init {
        // The !! lookups inside this block throw if either view cannot be found by the time it
        // runs.
        whenReady {
            findViewById(ViewIds.top_buildings_worlds_stable_height)!!.let { stableHeightItem : View ->
                LayoutInflater.from(stableHeightItem.context)
                    .inflate(R.layout.item_top_building_world, container, false)
                .apply {
                    // measure(0, 0) passes an UNSPECIFIED spec on both axes, because a spec of 0
                    // means size 0 with mode UNSPECIFIED, so the detached sample card reports its
                    // own content size.
                    measure(0, 0)
                    stableHeightItem.layoutParams = stableHeightItem.layoutParams.apply {
                        // The stable height is the sample's measured height plus the square image
                        // size. For example, 60 px measured plus a 200 px square gives 260 px.
                        height = measuredHeight + ImageItemViewHolder.getSquareSize(itemView.context)
                    }
                }

                //constrain the retry view to the stable-height view
                TopBuildingLoadingViewHolder.applyRetryLayout(itemView)
                findViewById(ViewIds.item_paging_retry_horizontal)!!.let { errorView : View ->
                    errorView.layoutParams =
                        (errorView.layoutParams as ConstraintLayout.LayoutParams).apply {
                            // topToTop takes a view id, so the retry view follows the
                            // stable-height view. The zero left margin overrides any margin set
                            // before this point.
                            topToTop = stableHeightItem.id
                            leftMargin = 0
                        }
                }
            }
        }
    }

    override val recyclerView: RecyclerView get() {
        return findViewById(ViewIds.top_buildings_worlds) as RecyclerView
    }

    override val shimmerList: RecyclerView get() {
        return findViewById(ViewIds.top_buildings_worlds_shimmer) as RecyclerView
    }

    // created on first lookup, so it is usable before the property initializers have run
    private var viewCache: HashMap<Int, View>? = null
    /**
     * The nullable map is created on first use. A null containerView returns null without caching,
     * so the id can still resolve later.
     */
    override fun findViewById(id: Int): View? {
        val cache = viewCache ?: HashMap<Int, View>().also { viewCache = it }
        return cache[id] ?: (containerView ?: return null).findViewById<View>(id).also {
            cache[id] = it
        }
    }
}
