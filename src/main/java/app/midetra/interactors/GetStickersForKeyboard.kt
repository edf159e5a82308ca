/*
 * Builds the keyboard's sticker list as a flow and passes it through the image source's
 * prepareImages. The option either keeps the first one or two personalizations or orders stickers
 * for a dialog. In that case, a profile lookup runs alongside sticker observation, and each list
 * is sent unsorted until the lookup yields a comparator.
 */
package app.midetra.interactors

import app.midetra.avatars.storage.ItemFlowSource
import app.midetra.data.CollectionRepository
import app.midetra.data.ProfileRepository
import app.midetra.domain.model.PersonalizationModel
import app.midetra.domain.model.StickerModel
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.withTimeoutOrNull

class GetStickersForKeyboard(
    private val orderRepository: ProfileRepository,
    private val stickerRepo: CollectionRepository,
    private val stickerImageGenerator: ItemFlowSource
) {

    /**
     * Only SuggestedOrder carries a dialog id and leads to sorting.
     */
    sealed class SuggestedOrderOption {
        object FirstTwo: SuggestedOrderOption()
        object FirstOnly: SuggestedOrderOption()
        data class SuggestedOrder(val dialogId: String): SuggestedOrderOption()
    }

    fun getStickers(
        personalizations: List<PersonalizationModel>,
        options: SuggestedOrderOption
    ): Flow<List<StickerModel>> {
        val stickerFlow = when (options) {
            SuggestedOrderOption.FirstTwo -> stickerRepo.observeStickers(personalizations.take(2))
            SuggestedOrderOption.FirstOnly -> stickerRepo.observeStickers(personalizations.take(1))
            is SuggestedOrderOption.SuggestedOrder -> getStickersInSuggestedOrder(personalizations, options.dialogId)
        }
        return stickerImageGenerator.prepareImages(stickerFlow)
    }

    /**
     * Emits the stickers unsorted while the sticker order is still loading and sorts them
     * once it arrives, waiting at most one second for it.
     */
    private fun getStickersInSuggestedOrder(
        personalizations: List<PersonalizationModel>,
        dialogId: String
    ): Flow<List<StickerModel>> {
        return channelFlow {
            val comparator = getComparatorAsync(dialogId)
            // With one personalization the group source is a single empty list, so combine emits
            // as soon as the last personalization's stickers arrive; an empty list makes last()
            // throw NoSuchElementException.
            val personal = if (personalizations.size > 1) {
                stickerRepo.observeStickers(personalizations)
            } else {
                listOf(emptyList<StickerModel>()).asFlow()
            }
            combine(
                personal,
                stickerRepo.observeStickers(listOf(personalizations.last()))
            ) { groupStickers, singleStickers ->
                groupStickers + singleStickers
            }.collectLatest { unorderedSticker ->
                if (!comparator.isCompleted) {
                    // Until the order loads, each list goes out unsorted, then sorted if the
                    // comparator completes within 1000 ms; collectLatest abandons that wait when a
                    // newer list arrives.
                    send(unorderedSticker)
                    withTimeoutOrNull(1000) {
                        send(unorderedSticker.sortedWith(comparator.await()))
                    }
                } else {
                    send(unorderedSticker.sortedWith(comparator.await()))
                }
            }
        }
    }

    /**
     * Running async in the caller's context makes the lookup a child of the channelFlow producer,
     * so it is cancelled with the flow.
     */
    private suspend fun getComparatorAsync(dialogId: String): Deferred<Comparator<StickerModel>> = CoroutineScope(coroutineContext).run {
        async {
            val stickerOrder = orderRepository.getProfile(dialogId)
            Comparator<StickerModel> { sticker1, sticker2 ->
                var index1 = stickerOrder.orderedIds.indexOf(sticker1.assetId)
                // Unlisted ids sort last: with orderedIds [b, a], stickers a, c, b get 1, MAX, 0
                // and become b, a, c.
                index1 = if (index1 != -1) index1 else Int.MAX_VALUE
                var index2 = stickerOrder.orderedIds.indexOf(sticker2.assetId)
                index2 = if (index2 != -1) index2 else Int.MAX_VALUE
                compareValues(index1, index2)
            }
        }
    }

    companion object
}
