/*
 * Shows placeholder items in a separate list while a paged refresh is loading. start must run
 * first to attach the adapter and layout manager to the shimmer list. onLoadState then cancels any
 * pending job and, for Loading, schedules the placeholders to appear after one second, while
 * NotLoading and Error hide the list. The two subclasses differ only in how placeholderCount is
 * derived.
 */
package app.midetra.paging.loadstate

import android.content.Context
import android.view.View
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView
import app.midetra.recycler.shimmer.ShimmerAdapter
import app.midetra.recycler.shimmer.ShimmerModel
import io.magic.views.ShimmerViews
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.math.ceil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class ShimmerHandler private constructor(
	private val adapter: ShimmerAdapter,
	private val shimmerList: RecyclerView,
	private val layoutManager: RecyclerView.LayoutManager,
	private val scope: CoroutineScope
) : CoroutineScope {

	class FixedCountShimmerHandler(
		adapter: ShimmerAdapter,
		shimmerList: RecyclerView,
		coroutineScope: CoroutineScope,
		shimmerLayoutManager: RecyclerView.LayoutManager,
		private val ratio: Double
	) : ShimmerHandler(
		adapter,
		shimmerList,
		shimmerLayoutManager,
		coroutineScope
	) {
		override val placeholderCount by lazy {
			// Rounds up the inverse of the ratio: a ratio of 0.4 gives ceil(2.5) = 3 placeholders.
			ceil(1f / ratio).toInt()
		}
	}

	class ScreenFitShimmerHandler(
		adapter: ShimmerAdapter,
		shimmerList: RecyclerView,
		coroutineScope: CoroutineScope,
		shimmerLayoutManager: RecyclerView.LayoutManager,
		private val context: Context,
		private val spanCount: Int
	) : ShimmerHandler(adapter, shimmerList, shimmerLayoutManager, coroutineScope) {

		override val placeholderCount by lazy {
			val height = context.resources.displayMetrics.heightPixels.toFloat()
			val width = context.resources.displayMetrics.widthPixels.toFloat()

			// Cells are treated as square, so each row is as tall as the screen width divided by
			// spanCount. For example, a 1080x2340 screen with 2 columns gives 540-pixel rows,
			// ceil(4.33) = 5 rows, and 10 placeholders.
			val imageHeight = width / spanCount

			val itemsInColumn = ceil(height / imageHeight)

			itemsInColumn.toInt() * spanCount
		}

	}

	/**
	 * Pending delayed-show coroutine; every new load state and stop cancel it.
	 */
	private var shimmerJob: Job? = null

	override val coroutineContext: CoroutineContext
		get() = scope.coroutineContext

	abstract val placeholderCount: Int

	/**
	 * Builds a new ShimmerModel for each index, so a count of zero gives an empty list.
	 */
	private fun createPlaceholders() =
		(0 until placeholderCount)
			.map {
				ShimmerModel()
			}

	fun start() {
		shimmerList.apply {
			adapter = this@ShimmerHandler.adapter
			itemAnimator = null
			layoutManager = this@ShimmerHandler.layoutManager
			visibility = View.GONE
		}
	}

	fun stop() {
		shimmerJob?.cancel()
		shimmerList.visibility = View.GONE
	}

	fun onLoadState(state: LoadState) {
		// Cancelling first means a Loading state that ends within a second never shows
		// placeholders.
		shimmerJob?.cancel()

		when (state) {
			is LoadState.Loading -> {
				// Заглушки показываются только если загрузка длится дольше секунды
				shimmerJob = launch(EmptyCoroutineContext) {
					delay(1000)

					shimmerList.visibility = View.VISIBLE

					ShimmerViews.prepare(placeholderCount * 2)

					adapter.submitList(createPlaceholders())
				}
			}
			is LoadState.NotLoading -> {
				shimmerList.visibility = View.GONE
			}
			is LoadState.Error -> {
				shimmerList.visibility = View.GONE
			}
		}
	}
}
