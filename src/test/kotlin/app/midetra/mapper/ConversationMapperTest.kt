/*
 * Tests ConversationMapper against an open store and a signed-in socket. Each test builds the
 * mapper through signedIn, which opens TestStore, signs the owner in on the server, stores the
 * owner as an OWNER-priority User, saves the session, and then wires UserRepo, ChatRepository and
 * the mapper over the same boxes. The tests check three things: how dialogs become domain models
 * and Conversation rows, how ChatRequestsRepo lists and clears requests, and how ConversationRepo
 * creates, finds, pages and drops conversations as the server changes.
 */
package app.midetra.mapper

import app.dialog.proto.Dialog2
import app.midetra.assembly.MessageBuilder
import app.midetra.avatars.Secret
import app.midetra.data.database.TestStore
import app.midetra.data.datasource.ConversationMemberDataSource
import app.midetra.data.model.Conversation
import app.midetra.data.model.User
import app.midetra.data.repository.ChatRepository
import app.midetra.data.repository.ChatRequestsRepo
import app.midetra.data.repository.ConversationRepo
import app.midetra.data.repository.PersonalizationRepo
import app.midetra.data.repository.SettingsData
import app.midetra.data.repository.UserRepo
import app.midetra.domain.model.ConversationMemberInfo.MemberRole
import app.midetra.domain.model.ConversationModel.AuthorizeKind
import app.midetra.domain.model.cache.UserMapper
import app.midetra.domain.model.cache.UserMapper2
import app.midetra.protocol.ServerStandIn
import app.midetra.protocol.modules.DialogModule
import app.midetra.protocol.modules.MessagesModule
import app.midetra.protocol.modules.ProfileModule
import app.midetra.protocol.signIn
import app.profile.Profile
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** ConversationMapper between the server's dialogs, the stored conversations and the domain models, and ChatRequestsRepo and ConversationRepo over it, signed in to the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class ConversationMapperTest {
    @get:Rule
    val standIn = ServerStandIn()
    /**
     * A getter, so each use reads standIn.server at call time, inside a running test.
     */
    private val server get() = standIn.server
    private val db = TestStore()
    /**
     * Lazy, so the socket is opened on its first use inside a test rather than when the class is
     * constructed.
     */
    private val socket by lazy { standIn.socket() }

    /**
     * Closes the store that signedIn opened; each test opens it again.
     */
    @After
    fun stop() = db.close()

    /**
     * Returns the mapper paired with the owner's id. The store is opened first because the owner's
     * User row is put into it right after sign-in, and users is passed to ConversationMapper
     * twice.
     */
    private suspend fun signedIn(): Pair<ConversationMapper, Long> {
        db.open()
        val ownerId = server.signIn(socket, 380506660041)
        db.boxes.putAndGetId(User(userId = ownerId, phone = "380506660041", name = "Ann", priority = User.Priority.OWNER))
        // The saved session carries the owner's id, so anything reading the current user from
        // these settings sees the signed-in owner.
        val settings = SettingsData(RuntimeEnvironment.getApplication(), Secret()).apply { saveSession(ownerId, "token") }
        val personalizations = PersonalizationRepo(db.boxes, PersonalizationMapper())
        val users = UserRepo(ProfileModule(socket), UserMapper2(db.boxes, personalizations), UserMapper(db.boxes, personalizations), db.boxes, PersonalizationMapper(), settings)
        val chat = ChatRepository(db.boxes, MessagesModule(socket), MessageBuilder(), MessageMapper(settings))
        return ConversationMapper(users, users, chat, ConversationMemberDataSource(users), db.boxes) to ownerId
    }

    @Test
    fun aRequestPointsAwayFromItsRequesterAndANewConversationTakesTheDialogsMembers() = runBlocking {
        val (mapper, ownerId) = signedIn()

        // A group of the owner and user 77, requested by 77; the owner did not ask, so it maps to
        // an incoming request.
        val incoming = Dialog2(id = "d1", type = Dialog2.DialogType.GROUP, members = listOf(Profile(userId = ownerId), Profile(userId = 77)),
            unreadCount = 3, createTimestamp = 5, requestInfo = Dialog2.RequestInfo(isRequest = true, requestedBy = 77))
        val model = mapper.toDialogModel(incoming)
        assertEquals(AuthorizeKind.INCOMING_REQUEST, model.authorizeKind)
        // Roles follow the members' order: the owner first as OWNER, then user 77 as DEFAULT.
        assertEquals(listOf(MemberRole.OWNER, MemberRole.DEFAULT), model.members.map { it.role })
        // With requestedBy equal to the owner's id, the same kind of request maps to an outgoing
        // one.
        val outgoing = Dialog2(id = "d2", requestInfo = Dialog2.RequestInfo(isRequest = true, requestedBy = ownerId))
        assertEquals(AuthorizeKind.OUTGOING_REQUEST, mapper.toDialogModel(outgoing).authorizeKind)
        // A dialog with no request info counts as authorized.
        assertEquals(AuthorizeKind.AUTHORIZED, mapper.toDialogModel(Dialog2(id = "d3")).authorizeKind)

        // With null as the second argument, the Conversation is built from the dialog alone.
        val conversation = mapper.fromDialog(incoming, null)
        assertEquals("d1", conversation.dialogId)
        assertEquals(3, conversation.unreadMessages)
        assertEquals(Conversation.ConversationType.GROUP, conversation.type)
        // Member ids become a set of both profiles' ids, with 77 widened to Long.
        assertEquals(setOf(ownerId, 77L), conversation.memberIds)
    }

    @Test
    fun aStoredRequestIsListedUntilItIsAcceptedLocally() = runBlocking {
        val (mapper, _) = signedIn()
        val requests = ChatRequestsRepo(db.boxes, mapper, DialogModule(socket))
        // The request flag is set both on the dialog and in its requestInfo, and the other user is
        // the requester.
        val request = Dialog2(id = "r1", members = listOf(Profile(userId = 77)), isRequest = true, requestInfo = Dialog2.RequestInfo(isRequest = true, requestedBy = 77))

        // The proto dialog is first converted to the data model's Dialog2; that type shares its
        // name with the imported proto class, hence the full name.
        requests.syncContact(app.midetra.data.model.Dialog2.fromDialog(request))
        // Before acceptance, the first listing holds exactly the stored request r1.
        assertEquals(listOf("r1"), requests.listRatings(0, 10).getOrNull()!!.items.map { it.id })

        // fetchContact on the request's id accepts it locally, so the same listing is then empty.
        requests.fetchContact("r1")
        assertEquals(0, requests.listRatings(0, 10).getOrNull()!!.items.size)
    }

    @Test
    fun aConversationCreatedWithAUserIsListedAndGoesOnlyOnceTheServerRemovedIt() = runBlocking {
        val (mapper, _) = signedIn()
        // A second user on the server, whose id the conversation is created with.
        val bob = server.store.newUser(380506660042)
        val repo = ConversationRepo(db.boxes, DialogModule(socket), mapper)

        // fetchMediaById with Bob's user id yields the conversation created with him.
        val created = repo.fetchMediaById(bob.id).getOrNull()!!
        // found again by its companion's id, as a chat with that user looks its conversation up
        assertEquals(listOf(created.id), repo.fetchMediaForChat(bob.id).map { it.id })
        // Page 0 of size 20 holds only the new conversation and page 1 is empty, so pages count
        // from zero.
        assertEquals(listOf(created.id), repo.fetchMediaPage(0, 20).getOrNull()!!.items.map { it.id })
        assertEquals(0, repo.fetchMediaPage(1, 20).getOrNull()!!.items.size)
        // An unknown dialog id gives a failed Result, not an exception.
        assertTrue(repo.fetchMediaPreview("no-such-dialog").isFailure)
        // fetchMediaByName finds the conversation by its own id.
        assertEquals(created.id, repo.fetchMediaByName(created.id).getOrNull()!!.id)

        // After fetchMediaPreview succeeds on the conversation, the stored conversations empty out
        // asynchronously. The loop polls every 10 ms, and withTimeout fails the test if they are
        // still there after 60 seconds.
        assertTrue(repo.fetchMediaPreview(created.id).isSuccess)
        withTimeout(60_000) { while (repo.fetchAllMedia().isNotEmpty()) delay(10) }
        // Once the conversation is gone locally, a lookup by its id fails.
        assertTrue(repo.fetchMediaByName(created.id).isFailure)
    }
}
