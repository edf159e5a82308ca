/*
 * Checks the store-backed repositories one by one: drafts, personalizations, notifications and
 * adverts. Each works on a TestStore that is opened before the test and closed after it. Values go
 * in through the repository or straight into store.boxes, and are read back through the
 * repository, so both the stored form and the lookups are covered.
 */
package app.midetra.data.repository

import android.net.Uri
import app.midetra.data.database.TestStore
import app.midetra.data.model.AdvertData
import app.midetra.data.model.NotificationData
import app.midetra.data.remote_notification.RemoteNotification
import app.midetra.domain.model.AppError
import app.midetra.domain.model.DraftMessageModel
import app.midetra.domain.model.PersonalizationModel
import app.midetra.mapper.AdvertMapper
import app.midetra.mapper.NotificationMapper
import app.midetra.mapper.PersonalizationMapper
import app.midetra.protocol.ProtocolSocket
import app.midetra.protocol.modules.AuthModule
import app.midetra.protocol.modules.PromoAdModule
import app.midetra.protocol.utils.TlsSocketFactory
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** Each repository family keeps and returns what it is given, through the real store. */
@RunWith(RobolectricTestRunner::class)
class RepositoriesTest {
    private val store = TestStore()

    /**
     * Runs before each test, so every test starts with an open store.
     */
    @Before
    fun openStore() = store.open()

    @After
    fun closeStore() = store.close()

    @Test
    fun draftsAreKeptPerChatUntilDeleted() = runBlocking {
        val drafts = DraftMessageRepositoryImpl(store.boxes)
        // updateAccount stores the draft under its chat id, d1.
        drafts.updateAccount(DraftMessageModel("d1", "half a thought", null))

        assertEquals(DraftMessageModel("d1", "half a thought", null), drafts.fetchAccount("d1").getOrNull())
        // A chat without a draft gives NotFoundError rather than an empty draft.
        assertTrue(drafts.fetchAccount("d2").errorOrNull() is AppError.NotFoundError)
        assertTrue(drafts.deleteAccount("d1").isSuccess)
        assertTrue(drafts.fetchAccount("d1").errorOrNull() is AppError.NotFoundError)
        // Deleting a second time fails the same way, so a delete of a missing draft does not pass
        // silently.
        assertTrue(drafts.deleteAccount("d1").errorOrNull() is AppError.NotFoundError)
    }

    @Test
    fun personalizationsAreFoundByTheirIdAndTheirStoreId() = runBlocking {
        val personalizations = PersonalizationRepo(store.boxes, PersonalizationMapper())
        val image = Uri.fromFile(File("/data/ava.png"))
        // Saved with an image URI and a second file URI. The lookup below goes through fetchAsset
        // by id.
        personalizations.saveAsset(PersonalizationModel("ava", image, Uri.fromFile(File("/data/ava.pca")), 0))

        val found = personalizations.fetchAsset("ava").getOrNull()!!
        assertEquals(image, found.image)
        // uniqueId is the row's id in the store, and looking it up returns the same
        // personalization.
        assertEquals("ava", personalizations.getAssetById(found.uniqueId).getOrNull()!!.id)
        assertTrue(personalizations.fetchAsset("bob").errorOrNull() is AppError.NotFoundError)
    }

    @Test
    fun notificationsAreKeptUntilDismissed() = runBlocking {
        val socket = ProtocolSocket("127.0.0.1", 1, TlsSocketFactory())
        val notifications = NotificationRepo(store.boxes, AuthModule(socket), NotificationMapper())
        val news = RemoteNotification.System("Hi", "News", 1, "", null, "http://x/n")
        notifications.saveRemoteNotification(news)
        // This second notification differs from the first only in its body and its last argument.
        notifications.saveRemoteNotification(RemoteNotification.System("Hi", "More", 1, "", null, ""))

        // stored under their ids (hashes), so listed in no particular order
        assertEquals(setOf("News", "More"), notifications.observeNotifications().first().list.map { it.body }.toSet())
        // fetchNotification returns the notification and also removes it, so the next listing
        // holds only More.
        assertEquals("News", notifications.fetchNotification(news.id)!!.body)
        assertEquals(listOf("More"), notifications.observeNotifications().first().list.map { it.body })
    }

    @Test
    fun theUnreadNotificationShownIsTheEarliestPending() = runBlocking {
        val socket = ProtocolSocket("127.0.0.1", 1, TlsSocketFactory())
        val mapper = NotificationMapper()
        val notifications = NotificationRepo(store.boxes, AuthModule(socket), mapper)
        // stored as saveRemoteNotification stores them, at the times given here
        for ((body, time) in listOf("Later" to 2L, "Earlier" to 1L)) {
            val data = mapper.toData(RemoteNotification.System("Hi", body, 1, "", null, ""))
            // Keeps the id, group id and serialized form that the mapper gives, and replaces only
            // the time.
            store.boxes.putAndGetId(NotificationData(data.id, data.groupId, time, data.serialized))
        }

        // observeUnread picks the notification with the earliest time, not the one stored first.
        assertEquals("Earlier", notifications.observeUnread().first().body)
    }

    @Test
    fun advertsArePagedInTheirOrder() = runBlocking {
        val socket = ProtocolSocket("127.0.0.1", 1, TlsSocketFactory())
        val adverts = AdvertsRepo(store.boxes, PromoAdModule(socket), AdvertMapper())
        // Stored as b, a, c, with second fields 1, 0 and 2.
        store.boxes.putAll(listOf(AdvertData("b", 1, "B", null, 0, 9, null, 0, 0), AdvertData("a", 0, "A", null, 0, 9, null, 0, 0),
            AdvertData("c", 2, "C", null, 0, 9, null, 0, 0)))

        // With a page size of 2, page 0 holds a and b and page 1 holds only c, so pages count from
        // 0.
        assertEquals(listOf("a", "b"), adverts.fetchPage(0, 2).getOrNull()!!.models.map { it.id })
        assertEquals(listOf("c"), adverts.fetchPage(1, 2).getOrNull()!!.models.map { it.id })
    }
}
