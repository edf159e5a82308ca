/*
 * Hosts a paged list inside a recycler row. The paging adapter is joined with a load-state footer
 * adapter, plus a header adapter when one is given. Once whenReady runs the block, the inner list
 * is wired up and the adapter's load-state flow is collected on the main thread. Each refresh
 * state toggles the inner list, the error group and the shimmer handler, then reaches
 * onPagingData. bind submits each new page source in a coroutine and cancels the previous
 * submission; the linear and grid subclasses supply views by id, a layout manager and their own
 * kind of ShimmerHandler.
 */
package app.midetra.paging.loadstate

import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.midetra.ViewIds
import app.midetra.paging.PagingSpanLookup
import app.midetra.recycler.BaseItemAdapter
import app.midetra.recycler.shimmer.ShimmerAdapter
import io.magic.views.recycler.DeferredViewHolder
import io.magic.views.recycler.DiffableItem
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

abstract class PagingViewHolder<
		ItemType : DiffableItem,
		MainType : PagingListItem<ItemType>>
/**
 * Private, so only the nested LinearPagingViewHolder and GridPagingViewHolder can construct it;
 * the holder's coroutines run in the given scope's context.
 */
private constructor(
	protected val container: ViewGroup,
	protected val pagingAdapter: BaseItemAdapter<ItemType>,
	private val headerAdapter: PagingLoadStateAdapter<out PagingLoadStateViewHolder>?,
	private val footerAdapter: PagingLoadStateAdapter<out PagingLoadStateViewHolder>,
	shimmerAdapter: ShimmerAdapter?,
	private val coroutineScope: CoroutineScope,
	viewType: Int,
	readyImmediately: Boolean,
	private val retryAction: () -> Unit
) :
	DeferredViewHolder<MainType>(
		container,
		viewType,
		readyImmediately
	),
	CoroutineScope {

	/**
	 * Last item handed to bind; it stays null until the first bind coroutine runs, so onPagingData
	 * may receive null.
	 */
	private var currentData: MainType? = null

	/**
	 * Внутренняя [RecyclerView], в которую вставляются элементы с пагинацией.
	 */
	abstract val recyclerView: RecyclerView

	/**
	 * [RecyclerView], в котором показываются заглушки во время загрузки.
	 */
	abstract val shimmerList: RecyclerView?

	/**
	 * [ConcatAdapter] из адаптера пагинации и адаптеров состояния загрузки.
	 */
	private val concatAdapter = headerAdapter?.let { header ->
		pagingAdapter.withLoadStateHeaderAndFooter(
			header,
			footerAdapter
		)
	} ?: pagingAdapter.withLoadStateFooter(footerAdapter)

	/**
	 * [Group], который показывается при ошибке загрузки.
	 */
	abstract val loadingGroup: Group?

	/**
	 * Кнопка, по нажатию на которую загрузка повторяется.
	 */
	abstract val retryButton: View?

	abstract val shimmerHandler: ShimmerHandler?

	override val coroutineContext: CoroutineContext
		get() = coroutineScope.coroutineContext

	/**
	 * Submission coroutine of the latest bind, kept so the next bind can cancel it.
	 */
	private var job: Job? = null

	init {
		whenReady {
			recyclerView.apply {
				// With no item animator, page inserts and refreshes are applied without animation.
				itemAnimator = null

				adapter = concatAdapter
			}

			retryButton?.setOnClickListener { retryAction() }

			// The error group starts hidden and is shown only when refresh reports Error.
			loadingGroup?.isVisible = false

			launch(Dispatchers.Main) {
				pagingAdapter.loadStateFlow
					.collect { loadState ->
						loadingGroup?.isVisible = false

						// The error group is reset first on every emission, so it stays visible
						// only while refresh is Error; the shimmer handler sees only the refresh
						// state, not append or prepend.
						shimmerHandler?.onLoadState(loadState.refresh)

						// A refresh that goes Loading then Error leaves the list GONE and the
						// error group visible; a later NotLoading shows the list again and keeps
						// the group hidden.
						when (loadState.refresh) {
							is LoadState.Loading -> {
								recyclerView.visibility = View.GONE
							}
							is LoadState.NotLoading -> {
								recyclerView.visibility = View.VISIBLE
							}
							is LoadState.Error -> {
								loadingGroup?.isVisible = true

								recyclerView.visibility = View.GONE
							}
						}
						// Runs after the visibility changes, so overrides see the views already
						// updated.
						onPagingData(loadState, currentData)
					}
			}
		}
	}

	/**
	 * Вызывается после каждого обновления состояния загрузки.
	 */
	protected open suspend fun onPagingData(item: CombinedLoadStates, mainType: MainType?) {

	}

	override fun bind(data: MainType, position: Int) {
		// Cancelling first stops an earlier submitData from continuing; currentData is set inside
		// the new coroutine, so it changes only once that coroutine starts.
		job?.cancel()
		job = launch {
			currentData = data
			pagingAdapter.submitData(data.items)
		}
	}

	abstract class LinearPagingViewHolder<
			ItemType : DiffableItem,
			MainType : PagingListItem<ItemType>>(
		parent: ViewGroup,
		pagingAdapter: BaseItemAdapter<ItemType>,
		headerAdapter: PagingLoadStateAdapter<out PagingLoadStateViewHolder>?,
		footerAdapter: PagingLoadStateAdapter<out PagingLoadStateViewHolder>,
		shimmerAdapter: ShimmerAdapter?,
		coroutineScope: CoroutineScope,
		viewType: Int,
		private val savedState: Map<Int, Parcelable>,
		private val spanRatio: Double,
		readyImmediately: Boolean,
		retryAction: () -> Unit
	) :
		PagingViewHolder<ItemType, MainType>(
			parent,
			pagingAdapter,
			headerAdapter,
			footerAdapter,
			shimmerAdapter,
			coroutineScope,
			viewType,
			readyImmediately,
			retryAction
		) {


		/**
		 * Lazy, so the abstract shimmerList is read only on first use; it is null when either the
		 * shimmer adapter or the shimmer list is missing.
		 */
		override val shimmerHandler: ShimmerHandler.FixedCountShimmerHandler?
				by lazy {
					shimmerList.let { list ->
						if (shimmerAdapter != null && list != null) {
							ShimmerHandler.FixedCountShimmerHandler(
								shimmerAdapter,
								list,
								coroutineScope,
								createLinearLayoutManager(),
								spanRatio
							)
						} else {
							null
						}
					}
				}

		init {
			whenReady {
				recyclerView.apply {
					layoutManager = createLinearLayoutManager().apply {
						// Inside the nested apply, id resolves to the RecyclerView's view id, so
						// saved scroll state is looked up by the inner list's id; with no entry,
						// the list starts at its default position.
						savedState[id]?.let { onRestoreInstanceState(it) }
					}
					setHasFixedSize(false)
				}

				shimmerHandler?.start()
			}
		}

		/**
		 * Returns a new horizontal manager on each call, because the inner list and the shimmer
		 * list each need their own instance; a RecyclerView rejects a layout manager that is
		 * already attached to another one.
		 */
		private fun createLinearLayoutManager(): LinearLayoutManager =
			LinearLayoutManager(
				container.context,
				RecyclerView.HORIZONTAL,
				false
			)

		override val retryButton: View?
			get() = findViewById(ViewIds.linearRetryButton)

		override val loadingGroup: Group?
			get() = findViewById(ViewIds.linearLoadingGroup) as Group?

		abstract fun findViewById(id: Int): View?
	}

	abstract class GridPagingViewHolder<
			ItemType : DiffableItem,
			MainType : PagingListItem<ItemType>>(
		parent: ViewGroup,
		pagingAdapter: BaseItemAdapter<ItemType>,
		headerAdapter: PagingLoadStateAdapter<out PagingLoadStateViewHolder>?,
		footerAdapter: PagingLoadStateAdapter<out PagingLoadStateViewHolder>,
		shimmerAdapter: ShimmerAdapter?,
		coroutineScope: CoroutineScope,
		viewType: Int,
		readyImmediately: Boolean,
		retryAction: () -> Unit
	) :
		PagingViewHolder<ItemType, MainType>(
			parent,
			pagingAdapter,
			headerAdapter,
			footerAdapter,
			shimmerAdapter,
			coroutineScope,
			viewType,
			readyImmediately,
			retryAction
		) {

		/**
		 * Column count shared by the grid layout manager, the span lookup and the screen-fit
		 * shimmer count.
		 */
		protected open val spanCount = 2

		override val retryButton: View?
			get() = findViewById(ViewIds.gridRetryButton)

		override val loadingGroup: Group?
			get() = findViewById(ViewIds.gridLoadingGroup) as Group?

		override val shimmerHandler: ShimmerHandler.ScreenFitShimmerHandler? =
			shimmerList.let { list ->
				if (shimmerAdapter != null && list != null) {
					// Built eagerly during construction, unlike the linear variant's lazy handler;
					// the shimmer grid gets its own layout manager with the same spanCount.
					ShimmerHandler.ScreenFitShimmerHandler(
						shimmerAdapter,
						list,
						coroutineScope,
						createGridLayoutManager(),
						parent.context,
						spanCount
					)
				} else {
					null
				}
			}

		init {
			whenReady {
				recyclerView.apply {
					// Unlike the linear holder, this tells RecyclerView that adapter changes do
					// not resize the list itself.
					setHasFixedSize(true)

					layoutManager =
						createGridLayoutManager().apply {
							// Span sizes come from PagingSpanLookup over the paging, header and
							// footer adapters with spanCount columns.
							spanSizeLookup = PagingSpanLookup(
								pagingAdapter,
								headerAdapter,
								footerAdapter,
								spanCount
							)
						}
				}

				// Attaches the shimmer list and leaves it hidden; only onLoadState shows it.
				shimmerHandler?.start()
			}
		}

		private fun createGridLayoutManager() =
			GridLayoutManager(recyclerView.context, spanCount, GridLayoutManager.VERTICAL, false)

		abstract fun findViewById(id: Int): View?
	}
}
