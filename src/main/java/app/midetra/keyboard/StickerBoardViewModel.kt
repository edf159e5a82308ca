/*
 * Loads the chat members' avatars, streams their stickers and publishes the board's items and
 * category state as LiveData. Board indexes point into the stickers of the chosen category.
 * Preview, share and send all look a sticker up there. Each flow emission replaces the sticker
 * list and republishes on the main thread. Choosing a category republishes from the same list.
 */
package app.midetra.keyboard

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.midetra.data.OrderRepository
import app.midetra.data.model.Sticker
import app.midetra.data.model.StickerMeta
import app.midetra.domain.interactors.chat.MessageInteractor
import app.midetra.domain.model.MessagePart
import app.midetra.domain.model.PersonalizationModel
import app.midetra.events2.ExitEvent
import app.midetra.events2.ShareEvent
import app.midetra.interactors.GetStickersForKeyboard
import app.midetra.interactors.GetStickersForKeyboard.SuggestedOrderOption
import app.midetra.interactors.PersBundleLoader
import app.midetra.keyboard.board.StickerBoardItem
import app.midetra.m.session.StickerAssembler
import app.midetra.mapper.StickerMapper
import app.midetra.screens.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The sticker board over a chat: the stickers of the user and the companion by category, a preview
 * of the one held, and sending (as a reply when the chat bar holds one) or sharing it.
 */
class StickerBoardViewModel internal constructor(
    application: Application,
    private val userId: Long,
    private val conversationId: String,
    private val withBackground: Boolean,
    private val replyMessageUuid: String?,
    private val getStickersForKeyboard: GetStickersForKeyboard,
    private val userRepository: OrderRepository,
    private val stickerMapper: StickerMapper,
    private val boardMapper: StickerBoardMapper,
    private val messageInteractor: MessageInteractor,
    private val persBundleLoader: PersBundleLoader,
    private val stickerAssembler: StickerAssembler,
) : BaseViewModel(application) {

    /**
     * MOST_RECENT holds every sticker; the other two split the stickers by whether their type is
     * DOUBLE.
     */
    enum class CategoryFilter { MOST_RECENT, ONLY_SINGLE, ONLY_DOUBLE }

    data class ViewState(
        val isLoading: Boolean = true,
        val availableCategories: List<CategoryFilter> = emptyList(),
        val highlightedCategories: Set<CategoryFilter> = emptySet(),
    )

    /**
     * Stays loading with no categories until the first emission, or until no avatar is found.
     */
    val state = MutableLiveData(ViewState())
    val stickerItems = MutableLiveData<List<StickerBoardItem>>()
    /**
     * Empty while no preview is shown; showStickerPreview sets it and hideStickerPreview clears
     * it.
     */
    val stickerList = MutableLiveData(StickerData.empty())

    /** The board takes the lower half of the screen: its top is this many pixels above the bottom. */
    val stickerCount: Int
        get() = requireContext().resources.displayMetrics.heightPixels / 2

    /**
     * Every sticker of the latest emission. shown is the part in the current category, in the same
     * order as stickerItems.
     */
    private var stickers: List<Sticker> = emptyList()
    private var shown: List<Sticker> = emptyList()
    private var category = CategoryFilter.MOST_RECENT
    /**
     * At most two entries, ordered companion first and own last, which takeLast in sendSticker and
     * showStickerPreview rely on.
     */
    private var personalizations: List<PersonalizationModel> = emptyList()
    private var memberIds: List<Long> = emptyList()

    /**
     * A userId of 0 means there is no companion, so only the user's own avatar is loaded.
     */
    init {
        launch {
            // The companion's avatar first and the user's last: single stickers are the user's own.
            val companion = userId.takeIf { it != 0L }?.let { userRepository.getOrderAsset(it).getOrNull() }
            val own = userRepository.getLatestAsset().getOrNull()
            personalizations = listOfNotNull(companion, own)
            memberIds = listOfNotNull(companion?.let { userId }, own?.let { userRepository.getCurrentOrder()?.userId })
            // With no avatar there are no stickers to load, so loading ends with an empty board.
            if (personalizations.isEmpty()) {
                withContext(Dispatchers.Main) { state.value = ViewState(isLoading = false) }
                return@launch
            }
            // A conversation gets the suggested order for it. Otherwise the number of avatars
            // picks between the first two and the first only.
            val order = when {
                conversationId.isNotEmpty() -> SuggestedOrderOption.SuggestedOrder(conversationId)
                personalizations.size > 1 -> SuggestedOrderOption.FirstTwo
                else -> SuggestedOrderOption.FirstOnly
            }
            getStickersForKeyboard.getStickers(personalizations, order).collect { models ->
                val loaded = models.map { stickerMapper.toData(it) }
                withContext(Dispatchers.Main) {
                    stickers = loaded
                    publish()
                }
            }
        }
    }

    private fun Sticker.isIn(filter: CategoryFilter) = when (filter) {
        CategoryFilter.MOST_RECENT -> true
        CategoryFilter.ONLY_SINGLE -> type != Sticker.StickerType.DOUBLE
        CategoryFilter.ONLY_DOUBLE -> type == Sticker.StickerType.DOUBLE
    }

    private fun publish() {
        // With stickers [single A, double B] and ONLY_DOUBLE, shown is [B], and board index 0
        // means B.
        shown = stickers.filter { it.isIn(category) }
        stickerItems.value = boardMapper.toBoardItems(shown)
        // A category is offered when it holds any sticker, so MOST_RECENT is offered whenever the
        // list is not empty. With only single stickers the result is [MOST_RECENT, ONLY_SINGLE].
        val available = CategoryFilter.values().filter { filter -> stickers.any { it.isIn(filter) } }
        // A category is marked while it holds a sticker the user has not seen yet.
        val highlighted = available.filter { filter ->
            boardMapper.toBoardItems(stickers.filter { it.isIn(filter) }).any { it.isHighlighted }
        }.toSet()
        // Loading ends at the first emission, even an empty one.
        state.value = ViewState(false, available, highlighted)
    }

    fun updateCategoryHighlight(filter: CategoryFilter) {
        // Switches the shown category and rebuilds the items, the availability and the highlights
        // from the stickers already loaded.
        category = filter
        publish()
    }

    fun showStickerPreview(index: Int) {
        // An index past the shown list does nothing.
        val sticker = shown.getOrNull(index) ?: return
        launch {
            // A sticker without a target, or one the assembler gives nothing for, shows no
            // preview.
            val bundle = sticker.asset.target?.let { stickerAssembler.assemble(it) } ?: return@launch
            // With [companion, own], one actor gives [own] and two give both.
            val avatars = personalizations.takeLast(sticker.asset.target.actorsAmount)
                .map { persBundleLoader.loadAvatarBundle(it, true) }
            withContext(Dispatchers.Main) { stickerList.value = StickerData(avatars, bundle) }
        }
    }

    fun hideStickerPreview() {
        stickerList.value = StickerData.empty()
    }

    fun shareSticker(index: Int) {
        val sticker = shown.getOrNull(index) ?: return
        // Shares the sticker's image file through the event queue.
        events.enqueue(ShareEvent.Files(listOf(sticker.image)))
    }

    fun sendSticker(index: Int) {
        val sticker = shown.getOrNull(index) ?: return
        // A sticker of n avatars is made of the last n: a single one of the user's own.
        val actors = sticker.asset.target.actorsAmount
        val avatars = personalizations.takeLast(actors)
        // In order: the target's id, the matching member ids, the avatars' pca file paths as text
        // and the avatars' ids.
        val meta = StickerMeta(
            sticker.asset.target.id,
            memberIds.takeLast(actors),
            avatars.map { it.pcaFile.toString() },
            avatars.map { it.id },
        )
        val part = MessagePart.StickerPart(sticker, meta)
        launch {
            val reply = replyMessageUuid
            // When a reply message uuid was given, the sticker goes as a reply in the same
            // conversation; otherwise it goes as a new message.
            if (reply == null) messageInteractor.sendMessage(conversationId, part).defaultErrorHandle()
            else messageInteractor.replyMessage(conversationId, reply, part).defaultErrorHandle()
        }
    }

    fun closeView() {
        // Closing is left to whoever handles ExitEvent from the queue.
        events.enqueue(ExitEvent.INSTANCE)
    }
}
