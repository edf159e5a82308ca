/*
 * Runs SuggestSticker with a real EmojiSuggester that reads the test application's assets. The
 * repository and image source are inline objects: one always emits the same two stickers, and the
 * other returns its input unchanged. The emoji suggester therefore decides alone which stickers
 * survive. Only the flow's first emission is checked.
 */
package app.midetra.interactors

import android.net.Uri
import app.midetra.assembly.EmojiSuggester
import app.midetra.avatars.storage.ItemFlowSource
import app.midetra.data.CollectionRepository
import app.midetra.domain.model.PersonalizationModel
import app.midetra.domain.model.Result
import app.midetra.domain.model.StickerModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Typing an emoji in the chat suggests only the stickers that emoji stands for. */
@RunWith(RobolectricTestRunner::class)
class SuggestStickerTest {
    @Test
    fun anEmojiInTheTextKeepsOnlyItsStickers() = runBlocking {
        // Both stickers carry the same id 7, so only their names tell them apart.
        val smile = StickerModel("1", Uri.EMPTY, 1, "face_01_smile_human", listOf(7L))
        val laugh = StickerModel("2", Uri.EMPTY, 1, "face_02_XD_human", listOf(7L))
        val collection = object : CollectionRepository {
            // Throws if reached, so the test fails if suggesting ever tries to create a
            // collection.
            override suspend fun createCollection(p0: String, p1: List<PersonalizationModel>): Result<StickerModel> = error("unused")
            override fun observeStickers(list: List<PersonalizationModel>): Flow<List<StickerModel>> = flowOf(listOf(smile, laugh))
            override suspend fun sync() = Unit
        }
        val images = object : ItemFlowSource {
            override fun prepareImages(stickers: Flow<List<StickerModel>>) = stickers
            override suspend fun prepareImage(sticker: StickerModel) = sticker
        }
        val suggest = SuggestSticker(collection, EmojiSuggester(RuntimeEnvironment.getApplication().assets), images)

        // The personalization's id 7 matches the ids both stickers carry.
        val suggested = suggest("\uD83D\uDE42", "en", listOf(PersonalizationModel("7", Uri.EMPTY, Uri.EMPTY, 7L))).first()

        assertEquals(listOf(smile), suggested)
    }
}
