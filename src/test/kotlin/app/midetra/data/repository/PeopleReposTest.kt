/*
 * Tests BlackListRepo, OnlineStatusRepo, UserRepo and ContactRepo against the ServerStandIn server
 * and a TestStore. Most tests use signedIn to sign in a second user and store it locally. They
 * then build the repository on the owner's socket, with mappers that share one
 * PersonalizationRepo. Assertions read both the repositories' results and the stored User row
 * fetched by stored, so each call is checked for what it leaves in the store as well as what it
 * returns.
 */
package app.midetra.data.repository

import app.midetra.avatars.Secret
import app.midetra.data.database.TestStore
import app.midetra.data.model.User
import app.midetra.data.model.UserEntityInfo
import app.midetra.domain.model.cache.UserMapper
import app.midetra.domain.model.cache.UserMapper2
import app.midetra.mapper.PersonalizationMapper
import app.midetra.protocol.ProtocolSocket
import app.midetra.protocol.ServerStandIn
import app.midetra.protocol.modules.BlackListModule
import app.midetra.protocol.modules.ContactModule
import app.midetra.protocol.modules.ProfileModule
import app.midetra.protocol.modules.UserStateChannel
import app.midetra.protocol.signIn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The block list and online statuses, signed in to the server stand-in, with the app's store in a temporary folder. */
@RunWith(RobolectricTestRunner::class)
class PeopleReposTest {
    @get:Rule
    val standIn = ServerStandIn()
    private val server get() = standIn.server
    /**
     * Each test opens the store, through signedIn or directly, and stop closes it after the test.
     */
    private val db = TestStore()

    @After
    fun stop() = db.close()

    /**
     * Takes the first stored User whose userId matches. The !! fails the test when there is none.
     */
    private fun stored(userId: Long) = db.boxes.queryUser { it.equal(UserEntityInfo.userIdProperty, userId) }.findFirst()!!

    /** Signs in [other] and then the owner on the socket it gives back, with [other] in the store. */
    private suspend fun signedIn(other: User): Pair<ProtocolSocket, Long> {
        // The other user signs in first, on a socket that is then left unused, so its server id is
        // known before its row is stored with that id.
        db.open()
        val otherId = server.signIn(standIn.socket(), 380506660012)
        db.boxes.putAndGetId(other.copy(userId = otherId))
        val socket = standIn.socket()
        // The owner signs in last, on the socket that is returned, so the repositories built on it
        // act as the owner.
        server.signIn(socket, 380506660011)
        return socket to otherId
    }

    private fun mappers(): Pair<UserMapper2, UserMapper> {
        // One PersonalizationRepo serves both mappers.
        val personalizations = PersonalizationRepo(db.boxes, PersonalizationMapper())
        return UserMapper2(db.boxes, personalizations) to UserMapper(db.boxes, personalizations)
    }

    @Test
    fun blockingAUserStoresItAndListsItAndAStaleUnblockIsIgnored() = runBlocking {
        val (socket, otherId) = signedIn(User(phone = "15550012", name = "Bob"))
        val (modelMapper, userMapper) = mappers()
        val settings = SettingsData(RuntimeEnvironment.getApplication(), Secret())
        val repo = BlackListRepo(BlackListModule(socket), ProfileModule(socket), modelMapper, userMapper, db.boxes, settings)

        // getReceipt on the other user's id succeeds, sets isBlocked on its stored row and makes
        // it the only user that observeHistory lists.
        assertTrue(repo.getReceipt(otherId).isSuccess)
        assertEquals(true, stored(otherId).isBlocked)
        assertEquals(listOf(otherId), repo.observeHistory().first().map { it.userId })

        // The test expects this call, with false, to leave the stored block in place.
        repo.updateOrder(otherId, false, 1)
        assertEquals(true, stored(otherId).isBlocked)
        // An id the server does not know gives a failure.
        assertFalse(repo.getReceipt(424242).isSuccess)
    }

    @Test
    fun afterAResumedSessionTheBlockListFollowsTheStore() = runBlocking {
        val (socket, otherId) = signedIn(User(phone = "15550012", name = "Bob"))
        val (modelMapper, userMapper) = mappers()
        val settings = SettingsData(RuntimeEnvironment.getApplication(), Secret())
        val repo = BlackListRepo(BlackListModule(socket), ProfileModule(socket), modelMapper, userMapper, db.boxes, settings)
        // the server resumed the session (AuthorizationHandler passes isNewSession = false)
        repo.onAuthorized(false, 0)
        // The channel is UNLIMITED, so a send from the collector never waits on the test.
        val lists = Channel<List<Long>>(Channel.UNLIMITED)
        // Collected on Dispatchers.IO, so the collector runs apart from runBlocking's thread while
        // the test waits on the channel.
        val watching = launch(Dispatchers.IO) { repo.observeHistory().collect { users -> lists.send(users.map { it.userId }) } }

        // Each receive is bounded at 10 s, so a flow that never emits fails the test instead of
        // hanging it.
        assertEquals(emptyList<Long>(), withTimeout(10_000) { lists.receive() })
        assertTrue(repo.getReceipt(otherId).isSuccess)
        // A block made after collection began reaches the running flow as a new list.
        assertEquals(listOf(otherId), withTimeout(10_000) { lists.receive() })
        // The collector stays active while the flow is open, and runBlocking waits for its child
        // jobs, so it must be cancelled here.
        watching.cancel()
    }

    @Test
    fun theLastOnlineTimeIsStoredAndAllOnlineUsersGoOffline() = runBlocking {
        val (socket, otherId) = signedIn(User(phone = "15550012", name = "Bob", lastSeen = 0L))
        val (modelMapper, userMapper) = mappers()
        val settings = SettingsData(RuntimeEnvironment.getApplication(), Secret())
        val repo = OnlineStatusRepo(UserStateChannel(socket), ProfileModule(socket), modelMapper, userMapper, db.boxes, settings)

        // The other user was stored with lastSeen 0. markAllOffline gives it a positive time.
        repo.markAllOffline()
        assertTrue(stored(otherId).lastSeen > 0L)

        // The id of fetchLastSeen's result equals the time now kept in the store. A user the
        // server does not know gives a failure.
        val seen = repo.fetchLastSeen(otherId).getOrNull()!!.id
        assertEquals(seen, stored(otherId).lastSeen)
        assertFalse(repo.fetchLastSeen(424242).isSuccess)
    }

    @Test
    fun theOwnerIsRenamedOnTheServerAndInTheStoreAndOtherUsersAreFetchedIntoIt() = runBlocking {
        // This test signs in without signedIn because the owner's own row, with priority OWNER,
        // must also be stored.
        db.open()
        val otherId = server.signIn(standIn.socket(), 380506660012)
        val socket = standIn.socket()
        val ownerId = server.signIn(socket, 380506660011)
        db.boxes.putAndGetId(User(userId = ownerId, phone = "380506660011", name = "Ann", priority = User.Priority.OWNER))
        val (modelMapper, userMapper) = mappers()
        val settings = SettingsData(RuntimeEnvironment.getApplication(), Secret())
        val repo = UserRepo(ProfileModule(socket), modelMapper, userMapper, db.boxes, PersonalizationMapper(), settings)

        // buildOrder applies the block to a draft. Afterwards the server's firstName and the
        // stored owner's name are both Anna.
        assertTrue(repo.buildOrder { it.draftName = "Anna" }.isSuccess)
        assertEquals("Anna", server.store.users.getValue(ownerId).firstName)
        assertEquals("Anna", repo.getCurrentOrder()!!.name)

        // Fetching another user returns that user and stores it with an empty nickname.
        assertEquals(otherId, repo.getOrderDetails(otherId).getOrNull()!!.userId)
        assertEquals("", stored(otherId).nickname)
        // isNicknameAvailable answers with a result whose isEnabled is true for this name.
        assertTrue(repo.isNicknameAvailable("anna_k").getOrNull()!!.isEnabled)
    }

    @Test
    fun aUserIsAddedToTheContactsOnTheServerAndListedBack() = runBlocking {
        val (socket, otherId) = signedIn(User(phone = "15550012", name = "Bob"))
        val (modelMapper, userMapper) = mappers()
        val settings = SettingsData(RuntimeEnvironment.getApplication(), Secret())
        val repo = ContactRepo(ContactModule(socket), ProfileModule(socket), modelMapper, userMapper, db.boxes, settings)

        // blockUser on the other user succeeds, and fetchBlockedUsers then lists exactly that
        // user. An unknown id gives a failure.
        assertTrue(repo.blockUser(otherId).isSuccess)
        assertEquals(listOf(otherId), repo.fetchBlockedUsers().getOrNull()!!.items.map { it.userInfo.userId })
        assertFalse(repo.blockUser(424242).isSuccess)
    }
}
