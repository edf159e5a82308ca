/*
 * Checks that the online list built on one user's world client names the other participants from
 * their profiles and leaves out anyone whose profile lookup fails. Two clients join the same world
 * over a local TCP address. The view model listens to the first client and asks the proxy
 * repository for each participant's profile. The main looper is idled in a loop so that work
 * posted to Dispatchers.Main runs. Koin is started before each test and stopped after it.
 */
package app.midetra.world.online

import android.content.Context
import android.net.Uri
import android.os.Looper
import app.midetra.avatars.data.AssetLoader
import app.midetra.data.OrderRepository
import app.midetra.domain.model.AppError
import app.midetra.domain.model.ConversationMemberInfo.MemberRole
import app.midetra.domain.model.Result
import app.midetra.domain.model.UserModel
import app.zaltavan.client.WorldClient
import app.zaltavan.client.WorldCredentials
import java.lang.reflect.Proxy
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Who is online in a world: each participant the world client reports, named from their profile. */
@RunWith(RobolectricTestRunner::class)
class WorldOnlineListViewModelTest {
    @Before
    fun setUp() {
        System.loadLibrary("au-lib")
        // The only Koin binding is the application Context. stopKoin in tearDown is what lets the
        // next test's startKoin run again.
        startKoin { modules(module { single<Context> { RuntimeEnvironment.getApplication() } }) }
    }

    @After
    fun tearDown() = stopKoin()

    /**
     * Both clients get the same world id, "island-online", and differ only in user id and session
     * string, so user 10 and user 11 meet in one world.
     */
    private fun client(userId: Long) = WorldClient(Dispatchers.Main, AssetLoader.INSTANCE).apply {
        setup("island-online", "island", Uri.parse("tcp://localhost:7000"), WorldCredentials(userId, "session-$userId", null), false, false)
    }

    @Test
    fun aJoiningUserShowsByNameAndOneWhoseProfileFailsIsLeftOut() {
        // user 11 has a profile; user 10's lookup fails
        val users = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(OrderRepository::class.java)) { _, _, args ->
            if (args[0] == 11L) Result.success(UserModel(11, null, "", "Bob", "Lee", "bob", "", 0, true,
                MemberRole.DEFAULT, 0, false, 0, false, null, null, 0))
            else Result.failure<UserModel>(AppError.UnknownError())
        } as OrderRepository
        val first = client(10)
        val second = client(11)
        // The view model is given client 10, so the list shows what user 10's client reports.
        val viewModel = WorldOnlineListViewModel(RuntimeEnvironment.getApplication(), users, first)
        // The empty observer keeps the LiveData active, so its value keeps updating while the loop
        // below reads it.
        val state = viewModel.observeViewState().apply { observeForever { } }
        first.connect()
        second.connect()
        val end = System.currentTimeMillis() + 60_000
        // The loop polls every 20 ms for up to 60 s. If it runs out with no state, the !! on the
        // next line fails instead.
        while (state.value?.users.isNullOrEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val item = state.value!!.users.single()
        // The name joins first and last name ("Bob" and "Lee" give "Bob Lee"), and the nickname
        // gets an "@" in front ("bob" gives "@bob").
        assertEquals(listOf(11L, "Bob Lee", "@bob"), listOf(item.userId, item.name, item.nickname))
        second.disconnect()
        first.disconnect()
    }
}
