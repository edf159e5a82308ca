/*
 * Tests StorageRepository's avatars over a TestStore. Four avatars are added, two non-custom and
 * two custom, and one is made active. The lists and lookups are checked before and after a custom
 * avatar's time is raised.
 */
package app.midetra.data.repository

import android.net.Uri
import app.midetra.data.database.TestStore
import app.midetra.domain.model.AppError
import app.midetra.domain.model.AvatarModel
import app.midetra.mapper.AvatarMapper
import app.midetra.protocol.ProtocolSocket
import app.midetra.protocol.modules.LinkModule
import app.midetra.protocol.utils.FileTransferManager
import app.midetra.protocol.utils.NetworkClient
import app.midetra.protocol.utils.TlsSocketFactory
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The user's avatars: one active at a time, defaults apart from the user's own, through the real store. */
@RunWith(RobolectricTestRunner::class)
class StorageRepositoryTest {
    private val store = TestStore()

    @Before
    fun openStore() = store.open()

    @After
    fun closeStore() = store.close()

    /**
     * Builds an avatar with an empty Uri, where only the id, the order, the custom flag and
     * lastUpdated vary.
     */
    private fun avatar(id: String, order: Int, isCustom: Boolean, lastUpdated: Long) =
        AvatarModel(id, order, Uri.EMPTY, false, isCustom, false, lastUpdated, false, null, null)

    @Test
    fun oneAvatarIsActiveAndTheListsKeepDefaultsApartFromTheUsersOwn() = runBlocking {
        // AvatarMapper needs a FileTransferManager, built here over a plain OkHttpClient and a
        // LinkModule on its own socket.
        val transfers = FileTransferManager(NetworkClient(OkHttpClient()), LinkModule(ProtocolSocket("127.0.0.1", 1, TlsSocketFactory())))
        val avatars = StorageRepository(store.boxes, AvatarMapper(store.boxes, transfers))
        avatars.addSticker(avatar("human", 1, false, 0))
        avatars.addSticker(avatar("cat", 0, false, 0))
        avatars.addSticker(avatar("me-old", 2, true, 5))
        avatars.addSticker(avatar("me-new", 3, true, 9))
        // No avatar is active until renameSticker is called.
        assertTrue(avatars.getDefaultSticker().errorOrNull() is AppError.NotFoundError)

        avatars.renameSticker("human")
        // After two calls in a row, only the last one, me-new, is the default.
        avatars.renameSticker("me-new")
        assertEquals("me-new", avatars.getDefaultSticker().getOrNull()!!.id)
        assertEquals("me-new", avatars.observeLatestSticker().first().id)
        // observeAll lists only the non-custom avatars, by order: cat (0) before human (1).
        assertEquals(listOf("cat", "human"), avatars.observeAll().first().map { it.id })
        // observeRecent lists only the custom avatars, newest lastUpdated first: me-new (9) before
        // me-old (5).
        assertEquals(listOf("me-new", "me-old"), avatars.observeRecent().first().map { it.id })

        avatars.updateTimestamp("me-old", 20)
        // me-old, raised to 20, now comes first.
        assertEquals(listOf("me-old", "me-new"), avatars.observeRecent().first().map { it.id })
        assertTrue(avatars.findSticker("dog").errorOrNull() is AppError.NotFoundError)
    }
}
