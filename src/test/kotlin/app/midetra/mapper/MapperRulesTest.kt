/*
 * Round-trips values through the attachment, advert, world, notification and message mappers
 * without a store or server. Each test pins the conversions its mapper applies: sticker sizes and
 * empty links, colour byte order and blank links, privacy fallbacks, notification actions, and
 * message status and direction. Every mapper is built directly. The message test supplies the
 * current user through an inline CurrentUserStore whose only meaningful answer is user id 7.
 */
package app.midetra.mapper

import android.net.Uri
import app.midetra.data.remote_notification.RemoteNotification
import app.midetra.domain.model.AttachmentModel
import app.midetra.domain.model.MessageContent
import app.midetra.domain.model.WorldModel
import app.midetra.domain.model2.NotificationAction
import app.profile.Profile
import app.promo.PromoAd
import app.proto.wrapper.StringValue
import app.world.World
import io.magic.common.MediaType2
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The mappers' rules between server messages, store rows and domain models, without a store. */
@RunWith(RobolectricTestRunner::class)
class MapperRulesTest {

    @Test
    fun attachmentsKeepTheirContentThroughTheStoreRow() {
        val mapper = AttachmentMapper()
        // The fourth argument, the download Uri, is Uri.EMPTY; the sticker's ratio is 2.
        val sticker = AttachmentModel(5, "s.webp", File("s.webp"), Uri.EMPTY, Uri.parse("http://x/t"), 9,
            MessageContent.StickerContent(2f, "{sticker}"), false)

        val row = mapper.toAttachmentData(sticker)
        // A sticker keeps its ratio as a 100 wide box; an empty download link is stored as "".
        assertEquals(100, row.width)
        // A ratio of 2 in a 100-wide box gives a height of 100 / 2 = 50.
        assertEquals(50, row.height)
        assertEquals("", row.fileUrl)
        // Sticker content is stored under the CHUMOJI_STICKER media type.
        assertEquals(MediaType2.CHUMOJI_STICKER, row.mimetype)
        val back = mapper.toAttachment(row)
        assertEquals(5L, back.id)
        // Reading the row back, the stored "" becomes Uri.EMPTY again, and the sticker content
        // comes back equal to the original.
        assertEquals(Uri.EMPTY, back.downloadUri)
        assertEquals(MessageContent.StickerContent(2f, "{sticker}"), back.meta)

        // Audio content and an in-progress flag of true go through a full row round trip.
        val audio = mapper.toAttachment(mapper.toAttachmentData(AttachmentModel(6, "a.m4a", File("a.m4a"),
            Uri.parse("http://x/a"), Uri.EMPTY, 0, MessageContent.AudioContent(1200, "wave"), true)))
        assertEquals(MessageContent.AudioContent(1200, "wave"), audio.meta)
        assertTrue(audio.isInProgress)
    }

    @Test
    fun advertsTurnColoursToArgbAndDropBlankLinks() {
        val mapper = AdvertMapper()
        val row = mapper.toAdvertData(PromoAd(id = "p1", title = "Sale", image_uri = StringValue("  "),
            see_more_uri = StringValue("http://x/more"), text_color = 0x11223344, background_color = 0x556677ff), 3)

        // An image link made only of whitespace is stored as null.
        assertNull(row.imageUri)
        // Colours arrive as RRGGBBAA and are stored as AARRGGBB: 0x11223344 moves its last byte,
        // 44, to the front, giving 0x44112233.
        assertEquals(0x44112233, row.textColor)
        // 0x556677ff becomes 0xff556677. That literal is a Long in Kotlin because it exceeds
        // Int.MAX_VALUE, hence toInt().
        assertEquals(0xff556677.toInt(), row.backgroundColor)
        val model = mapper.toAdvertDomain(row)
        // The null image reads back as Uri.EMPTY, and the see-more link becomes the model's link.
        assertEquals(Uri.EMPTY, model.image)
        assertEquals(Uri.parse("http://x/more"), model.link)
    }

    @Test
    fun worldsFromTheServerGetTheirMembersAndDefaults() = runBlocking {
        val mapper = WorldMapper(null)
        val world = World(id = "w1", name = "Home", privacy_type = World.PrivacyType.PUBLIC, owner_id = 7,
            members = listOf(Profile(userId = 8, nickname = StringValue("bob"))), thumbnail_uri = "http://x/w.png",
            visits_count = 4, is_building_allowed = true)

        // The nested Profile becomes a member with id 8, and its nickname is unwrapped from the
        // StringValue.
        val model = mapper.fromProto(world, true)
        assertEquals(WorldModel.PrivacyType.PUBLIC, model.privacyType)
        assertEquals(listOf(8L), model.members.map { it.id })
        assertEquals("bob", model.members.single().nickName)
        assertEquals(4, model.visitorsCount)
        // Without notification settings online notifications stay on.
        assertTrue(model.isOnlineNotificationsEnabled)
        // The two unknown privacy values map onto each other in both directions.
        assertEquals(World.PrivacyType.UNRECOGNIZED, WorldMapper.Companion.toProtoPrivacy(WorldModel.PrivacyType.UNKNOWN))
        assertEquals(WorldModel.PrivacyType.UNKNOWN, WorldMapper.Companion.toDomainPrivacy(World.PrivacyType.UNRECOGNIZED))
    }

    @Test
    fun storedNotificationsOpenTheirLinkOrNothing() = runBlocking {
        val mapper = NotificationMapper()
        // The last System argument is the link; after a trip through the data row it becomes an
        // OpenLink action.
        val withLink = mapper.toDomain(mapper.toData(RemoteNotification.System("Hi", "News", 1, "", null, "http://x/n")))
        // An empty link yields the shared Nothing instance, which is checked by identity.
        val plain = mapper.toDomain(mapper.toData(RemoteNotification.System("Hi", "News", 1, "", null, "")))

        assertEquals("Hi", withLink.title)
        assertEquals("http://x/n", (withLink.action as NotificationAction.OpenLink).link)
        assertSame(NotificationAction.Nothing.INSTANCE, plain.action)
    }

    @Test
    fun messagesKeepStatusQuoteAndDirectionThroughTheStoreRow() {
        // User id 7 is the only answer that matters here, since it decides a message's direction;
        // the other members do nothing or return empty strings.
        val owner = object : app.midetra.data.CurrentUserStore {
            override fun getUserId() = 7L
            override fun getSessionToken() = ""
            override fun getSessionId() = ""
            override fun setSessionId(sessionId: String) {}
            override fun saveSession(userId: Long, token: String) {}
            override suspend fun sync() {}
        }
        val mapper = MessageMapper(owner)
        val quote = app.midetra.domain.model.MessageQuoteModel(0, "Ann", 3, "hi", Uri.EMPTY, 5, "text/plain", false, true, "q1")
        // Every status value is checked, so any status the mapper loses in the round trip fails
        // here.
        for (status in app.midetra.domain.model.MessageModel.MessageStatus.values()) {
            // Sender id 7 equals the store's user id, so every row must be marked as coming from
            // the user.
            val model = app.midetra.domain.model.MessageModel("m", "body", 1, 2, 7, "d", listOf(), quote, status)
            val row = mapper.toMessage(model)
            assertTrue(row.isFromUser)
            val back = mapper.toDomainMessage(row)
            assertEquals(status, back.status)
            // Text, both timestamps, sender and dialog id are compared as one list, so a failure
            // shows all five values together.
            assertEquals(listOf("body", 1L, 2L, 7L, "d"), listOf(back.text, back.timestamp, back.updatedTimestamp, back.senderId, back.dialogId))
            // The quote keeps its uuid and its forward flag through the row.
            assertEquals("q1", back.quote!!.quoteMessageUuid)
            assertTrue(back.quote!!.isForward)
        }
        // another sender's message is incoming
        val incoming = mapper.toMessage(app.midetra.domain.model.MessageModel("m", "", 1, 2, 8, "d", listOf(), null,
            app.midetra.domain.model.MessageModel.MessageStatus.SENT))
        // Sender 8 differs from user 7, so the row is not from the user.
        assertTrue(!incoming.isFromUser)
    }
}
