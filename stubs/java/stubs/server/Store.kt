/*
 * Stand-in for the messenger server (not in the tree): the in-memory state it keeps and answers
 * from — users and their one-time codes, tokens and sessions, profiles, contacts, block
 * lists, custom skins, build templates, dialogs, messages, worlds and uploaded files — and the
 * protocol views of that state as each user sees it. Nothing is kept on disk except the uploaded
 * files, in the server's temporary folder.
 */
package stubs.server

import app.chat.attachment.MessageAttachment
import app.dialog.proto.Dialog2
import app.dialog.proto.DialogInfo
import app.evvovan.EvvoVanTemplate
import app.message.Message
import app.profile.CustomSkinData
import app.profile.PersonalizedData
import app.profile.Profile
import app.proto.wrapper.Int64Value
import app.proto.wrapper.StringValue
import app.protocol.Envelope
import app.world.World
import java.io.File
import java.security.SecureRandom
import java.util.UUID
import okio.ByteString

class User(val id: Long, val msisdn: Long) {
    /** One token per confirmed registration (device); the token is the password of AuthenticationRequest. */
    val tokens = mutableSetOf<String>()
    val sessions = LinkedHashMap<String, Session>()
    var firstName: String? = null
    var lastName: String? = null
    var nickname: String? = null
    var description: String? = null
    var photoUrl: String? = null
    var faceMeshUrl: String? = null
    var avatarId: String? = null
    var currentCustomSkin: String? = null
    var state: String? = null
    var moodData: ByteString? = null
    var settings: app.settings.Settings? = null
    /** An official account, as the server marks it. */
    var system = false
    var updated = 0L
    var lastOnline = 0L
    /** Contacts by contact id (the contact's phone number as text). */
    val contacts = LinkedHashMap<String, ContactEntry>()
    /** Blocked user id to the time of blocking. */
    val blocked = LinkedHashMap<Long, Long>()
    val skins = LinkedHashMap<String, CustomSkinData>()
    val templates = LinkedHashMap<String, EvvoVanTemplate>()

    val online get() = sessions.values.any { it.connection != null }
}

class ContactEntry(val id: String, val msisdn: Long, var firstName: String, var lastName: String)

class Session(val id: String, val userId: Long) {
    var pushToken: String? = null
    var connection: Connection? = null
    /** Events sent on a connection, newest last, each with whether it is kept, to resend those after the client's last packet id. */
    val recent = ArrayDeque<Pair<Envelope, Boolean>>()
    /** Events queued while the session had no connection. */
    val pending = ArrayList<Envelope>()
}

class Registration(val regId: String, val msisdn: Long, val code: String)

class StoredMessage(var message: Message) {
    val deliveredTo = mutableSetOf<Long>()
    val displayedTo = mutableSetOf<Long>()
    val hiddenFor = mutableSetOf<Long>()
    val id get() = message.id
    val time get() = message.timestamp
}

class DialogState(val id: String, val type: Dialog2.DialogType, val creator: Long, val created: Long) {
    val members = LinkedHashSet<Long>()
    /** Members who have accepted the dialog; the others see it as a chat request. */
    val accepted = mutableSetOf<Long>()
    /** Members who removed the dialog; it comes back to them with the next message. */
    val removed = mutableSetOf<Long>()
    /** The time before which the history stays hidden for a member who removed the dialog. */
    val clearedBefore = HashMap<Long, Long>()
    val lastRead = HashMap<Long, Long>()
    val messages = ArrayList<StoredMessage>()
    var name = ""
    var privacy = Dialog2.GroupDialogParams.PrivacyType.PRIVATE
    var sortingTime = created

    fun visibleTo(userId: Long) = userId in members && userId !in removed
    fun messagesFor(userId: Long): List<StoredMessage> {
        val before = clearedBefore[userId] ?: 0L
        return messages.filter { userId !in it.hiddenFor && it.time > before }
    }
    fun unreadFor(userId: Long): List<StoredMessage> {
        val read = lastRead[userId] ?: 0L
        return messagesFor(userId).filter { it.message.from != userId && it.time > read }
    }
}

class WorldState(val id: String, val owner: Long, val created: Long, val templateId: String) {
    var name = ""
    var privacy = World.PrivacyType.PRIVATE
    var buildingAllowed = false
    var thumbnailUri = ""
    var customThumbnail = false
    var visits = 0
    var token: String? = null
    val members = LinkedHashSet<Long>()
    /** User id to the last time the user opened the world. */
    val lastEnter = LinkedHashMap<Long, Long>()
    val notifications = HashMap<Long, Boolean>()

    fun visibleTo(userId: Long) = privacy == World.PrivacyType.PUBLIC || userId in members || userId == owner
}

class Blob(val id: String, val secret: String) {
    val blocks = HashMap<String, ByteArray>()
    var contentType = "application/octet-stream"
    var file: File? = null
}

class Store(val filesDir: File) {
    private val random = SecureRandom()
    private var lastTime = 0L
    private var nextUserId = 1000L
    val users = LinkedHashMap<Long, User>()
    val registrations = HashMap<String, Registration>()
    val dialogs = LinkedHashMap<String, DialogState>()
    val worlds = LinkedHashMap<String, WorldState>()
    val blobs = HashMap<String, Blob>()
    val feedback = ArrayList<Map<String, String>>()
    /** The promotions the home shows, in order. */
    val promoAds = ArrayList<app.promo.PromoAd>()

    /** Milliseconds, strictly increasing, so that messages and events keep their order. */
    fun now(): Long {
        lastTime = maxOf(System.currentTimeMillis(), lastTime + 1)
        return lastTime
    }

    fun newId(): String = UUID.randomUUID().toString()
    fun secret(bytes: Int = 16): String = ByteArray(bytes).also(random::nextBytes).joinToString("") { "%02x".format(it) }
    // four digits: the code screen has four fields and sends the code once all four are filled
    fun code(): String = (random.nextInt(9000) + 1000).toString()
    fun userByMsisdn(msisdn: Long) = users.values.firstOrNull { it.msisdn == msisdn }
    fun newUser(msisdn: Long) = User(nextUserId++, msisdn).also { users[it.id] = it }

    /** Users who see [user]'s presence and profile changes: those who hold them as a contact and dialog partners. */
    fun concerned(user: User): Set<Long> {
        val ids = LinkedHashSet<Long>()
        users.values.filter { u -> u.contacts.values.any { it.msisdn == user.msisdn } }.mapTo(ids) { it.id }
        dialogs.values.filter { user.id in it.members }.forEach { ids.addAll(it.members) }
        ids.remove(user.id)
        return ids
    }

    fun singleDialog(a: Long, b: Long) = dialogs.values.firstOrNull {
        it.type == Dialog2.DialogType.SINGLE && it.members.containsAll(listOf(a, b)) && it.members.size == 2
    }

    private fun sv(value: String?) = value?.let { StringValue(it) }

    fun profile(user: User, viewer: Long?, first: String? = null, last: String? = null): Profile {
        val blockedAt = users[viewer]?.blocked?.get(user.id)
        val seen = if (user.online) System.currentTimeMillis() else user.lastOnline
        return Profile(
            userId = user.id,
            msisdn = user.msisdn,
            firstName = sv(first ?: user.firstName),
            lastName = sv(last ?: user.lastName),
            nickname = sv(user.nickname),
            description = sv(user.description),
            photoUrl = sv(user.photoUrl),
            personalizedData = user.faceMeshUrl?.let { PersonalizedData(faceMeshUrl = StringValue(it)) },
            updatedTimestamp = user.updated,
            lastOnlineTime = (seen / 1000).toInt(),
            avatarId = sv(user.avatarId),
            isRegistered = true,
            currentCustomSkin = sv(user.currentCustomSkin),
            moodData = user.moodData?.let { app.proto.wrapper.BytesValue(it) },
            blockedTimestamp = blockedAt?.let { Int64Value(it) },
            blocked = blockedAt != null,
            settings = if (viewer == user.id) user.settings else null,
            state = sv(user.state),
            allWorldsVisitsCount = worlds.values.filter { it.owner == user.id }.sumOf { it.visits },
            system = user.system,
        )
    }

    /** A contact as its owner sees it: the user's profile under the owner's names, or just the number. */
    fun contact(owner: User, entry: ContactEntry): app.contacts.Contact {
        val user = userByMsisdn(entry.msisdn)
        val first = entry.firstName.takeIf { it.isNotEmpty() }
        val last = entry.lastName.takeIf { it.isNotEmpty() }
        val profile = user?.let { profile(it, owner.id, first, last) }
            ?: Profile(msisdn = entry.msisdn, firstName = sv(first), lastName = sv(last))
        return app.contacts.Contact(id = entry.id, profile = profile)
    }

    fun dialogInfo(d: DialogState, viewer: Long): DialogInfo {
        val unread = d.unreadFor(viewer)
        return DialogInfo(
            dialogId = d.id,
            firstUnreadTimestamp = unread.firstOrNull()?.time ?: 0L,
            unreadCount = unread.size,
            sortingOrderTimestamp = d.sortingTime,
        )
    }

    /** The message as [viewer] sees it: its dialog counters and its delivery state. */
    fun message(d: DialogState, m: StoredMessage, viewer: Long): Message {
        val state = when {
            m.displayedTo.isNotEmpty() -> Message.MessageState.DISPLAYED
            m.deliveredTo.isNotEmpty() -> Message.MessageState.DELIVERED
            else -> Message.MessageState.UNDELIVERED
        }
        val x = m.message
        return Message(
            id = x.id, timestamp = x.timestamp, from = x.from, text = x.text,
            dialogInfo = dialogInfo(d, viewer), state = state, type = x.type,
            attachments = x.attachments, editTimestamp = x.editTimestamp,
        )
    }

    fun dialog(d: DialogState, viewer: Long): Dialog2 {
        val request = viewer !in d.accepted
        return Dialog2(
            id = d.id,
            type = d.type,
            // a single dialog names the companion only, as CreateDialogRequest does and the client reads it (its first member)
            members = d.members.filter { d.type != Dialog2.DialogType.SINGLE || it != viewer }.mapNotNull { users[it] }.map { profile(it, viewer) },
            lastMessage = d.messagesFor(viewer).lastOrNull()?.let { message(d, it, viewer) },
            firstUnreadTimestamp = d.unreadFor(viewer).firstOrNull()?.time ?: 0L,
            unreadCount = d.unreadFor(viewer).size,
            createTimestamp = d.created,
            isRequest = request,
            requestInfo = Dialog2.RequestInfo(isRequest = request, requestedBy = d.creator),
            sortingOrderTimestamp = d.sortingTime,
            params = if (d.type == Dialog2.DialogType.GROUP) {
                Dialog2.DialogParams.GroupParams(Dialog2.GroupDialogParams(name = d.name, owner = d.creator, privacyType = d.privacy))
            } else null,
        )
    }

    fun world(w: WorldState, viewer: Long): World = World(
        id = w.id,
        privacy_type = w.privacy,
        name = w.name,
        template_id = w.templateId,
        create_timestamp = w.created,
        owner_id = w.owner,
        members = w.members.mapNotNull { users[it] }.map { profile(it, viewer) },
        last_enter_timestamp = w.lastEnter[viewer] ?: 0L,
        online_member_ids = w.members.filter { users[it]?.online == true },
        is_building_allowed = w.buildingAllowed || viewer == w.owner,
        thumbnail_uri = w.thumbnailUri,
        is_custom_thumbnail = w.customThumbnail,
        visits_count = w.visits,
        is_featured = featuredWorld(w.owner) == w,
        notification_settings = World.NotificationSettings(is_online_notification_enabled = w.notifications[viewer] ?: true),
    )

    /** A user's featured world: their own world with the most visits. */
    fun featuredWorld(userId: Long) = worlds.values.filter { it.owner == userId }.maxByOrNull { it.visits }

    fun stickerName(a: MessageAttachment): Pair<String, Boolean>? = when (val b = a.body) {
        is MessageAttachment.Body.Chumoji_sticker -> b.chumoji_sticker.name to (b.chumoji_sticker.members.size > 1)
        is MessageAttachment.Body.Video -> b.video.sticker?.value?.let { it to false }
        else -> null
    }

    fun newBlob(): Blob = Blob(newId(), secret()).also { blobs[it.id] = it }

    fun storeBlob(data: ByteArray, contentType: String): Blob = newBlob().also {
        it.contentType = contentType
        it.file = File(filesDir, it.id).apply { writeBytes(data) }
    }
}
