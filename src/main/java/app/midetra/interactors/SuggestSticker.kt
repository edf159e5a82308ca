package app.midetra.interactors

import app.midetra.avatars.storage.ItemFlowSource
import app.midetra.avatars.storage.StringSplitter
import app.midetra.data.CollectionRepository
import app.midetra.domain.model.PersonalizationModel
import app.midetra.domain.model.StickerModel
import io.magic.common.util.EmojiUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onStart

/**
 * Выбор наиболее подходящих стикеров
 */
class SuggestSticker(
  private val stickerRepo: CollectionRepository,
  private val textToEmojiMapper: StringSplitter,
  private val stickerImageGenerator: ItemFlowSource,
) {

  operator fun invoke(
    text: String,
    locale: String,
    persList: List<PersonalizationModel>,
  ): Flow<List<StickerModel>> {

    val suggestedStickerIds = mutableListOf<String>()

    // With several items there is one flow per suffix of persList. For example, [a, b, c] gives
    // [a, b, c], [b, c], [c], which is reversed to [c], [b, c], [a, b, c]. combine waits until every
    // flow has emitted, then joins the lists.
    val stickerCollectionFlow = if (persList.size == 1)
      stickerRepo.observeStickers(persList)
    else {
      persList.mapIndexed { index, _ ->
        stickerRepo.observeStickers(persList.drop(index))
      }
        .reversed()
        .let { flows -> combine(flows) { lists -> lists.flatMap { it } } }
    }

    val decoratedStickerCollectionFlow = stickerCollectionFlow
      .onStart {
        // This runs before the first upstream list, so the filter below already sees these ids.
        // The ids are deduplicated per emoji and across the whole text.
        val stickerIds = textToEmojiMapper.splitPair(text, locale)
          .flatMap {
            EmojiUtils.convertEmojiToStickerId(it).distinct()
          }
          .distinct()
        suggestedStickerIds.addAll(stickerIds)
      }
      .mapLatest { it.filter { suggestedStickerIds.contains(it.assetId) } }


    return stickerImageGenerator.prepareImages(decoratedStickerCollectionFlow)
  }
}
