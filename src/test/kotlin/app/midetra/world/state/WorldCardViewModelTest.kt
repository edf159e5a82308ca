/*
 * Drives the world card's view model against proxy repositories whose every call is logged. One
 * test loads a world and its owner, checks the tags and owner menu built from them, then deletes
 * the world through the confirmation alert. The other test makes the world lookup fail as not
 * found and checks the failure message. The main looper is idled until each awaited state appears.
 */
package app.midetra.world.state

import android.net.Uri
import android.os.Looper
import app.analytics.EventTracker
import app.midetra.R
import app.midetra.data.ContactsApi
import app.midetra.data.OrderRepository
import app.midetra.domain.model.AppError
import app.midetra.domain.model.ConversationMemberInfo.MemberRole
import app.midetra.domain.model.EmptyModel
import app.midetra.domain.model.Result
import app.midetra.domain.model.UserModel
import app.midetra.domain.model.WorldModel
import app.midetra.domain.model.WorldModel.PrivacyType
import app.midetra.domain.repository.WorldRepository
import app.midetra.events2.Alert
import app.midetra.events2.ExitEvent
import app.midetra.interactors.CategoryBroadcaster
import app.midetra.interactors.ConnectToWorld
import app.midetra.worlds.list.WorldContentMapper
import app.midetra.worlds.list.item.WorldAction
import app.midetra.worldtag.WorldTag
import io.magic.views.ViewState
import java.lang.reflect.Proxy
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The world card: the world, its owner and the owner's actions, and a world that is gone. */
@RunWith(RobolectricTestRunner::class)
class WorldCardViewModelTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * This is the shared log that every recording proxy writes to. JUnit builds a new test
     * instance per test, so each test starts with an empty log.
     */
    private val calls = mutableListOf<String>()

    /**
     * Each call is logged as its name plus its arguments without the last one, which for a suspend
     * function is the Continuation. For example, getWorld("w1", "tok", cont) is logged as
     * "getWorld[w1, tok]". args is null for a call with no parameters, hence orEmpty. The answer
     * depends only on the method name.
     */
    private inline fun <reified T> recording(crossinline answer: (String) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
            calls += "${method.name}${args.orEmpty().dropLast(1)}"
            answer(method.name)
        } as T

    private val world = WorldModel("w1", "Sand", "island", Uri.EMPTY, false, 7, emptyList(),
        PrivacyType.PUBLIC, true, true, 3, false, true)
    private val owner = UserModel(7, null, "", "Ann", "", "ann", "", 0, true, MemberRole.DEFAULT,
        0, false, 0, false, null, null, 0)
    /**
     * Whatever user id is asked for, the answer is always Ann's profile.
     */
    private val users = recording<OrderRepository> { Result.success(owner) }

    /**
     * The card is for world "w1". The observer keeps viewState active so its value keeps updating.
     */
    private fun card(worlds: WorldRepository) =
        WorldCardViewModel(app, "w1", null, worlds, users, WorldContentMapper(), CategoryBroadcaster(),
            ConnectToWorld(worlds, recording<ContactsApi> { emptyList<Any>() }))
            .apply { viewState.observeForever { } }

    /**
     * This runs at most 500 rounds of 10 ms plus main-looper idling, then returns quietly. A state
     * that never arrives shows up as a failed assertion or cast afterwards.
     */
    private fun idleUntil(done: () -> Boolean) {
        var waited = 0
        while (!done() && waited++ < 500) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * pendingEvents is a private list on the EventTracker object, cleared through reflection so
     * that events queued here do not reach later tests.
     */
    @After
    fun dropQueuedAnalytics() {
        (EventTracker::class.java.getDeclaredField("pendingEvents").apply { isAccessible = true }.get(EventTracker) as MutableList<*>).clear()
    }

    @Test
    fun theCardShowsTheWorldAndItsOwnerAndTheOwnerDeletesIt() {
        // "tok" from getWorldToken comes back as getWorld's second argument. Any unlisted method
        // answers null.
        val worlds = recording<WorldRepository> { name ->
            when (name) {
                "getWorldToken" -> "tok"
                "getWorld" -> Result.success(world)
                "observeWorld" -> flowOf(world)
                "deleteWorld" -> Result.success(EmptyModel)
                else -> null
            }
        }
        val viewModel = card(worlds)
        // A Content state can appear before both the world part and the owner part are filled, so
        // the wait checks both.
        idleUntil { (viewModel.viewState.value as? WorldState.Content)?.run { worldInfo != null && worldOwnerInfo != null } == true }

        val content = viewModel.viewState.value as WorldState.Content
        assertTrue(calls.contains("getWorld[w1, tok]"))
        assertEquals("ann", content.worldOwnerInfo!!.nickname)
        assertEquals(listOf(WorldTag.EditIslandPublic.instance, WorldTag.AnyoneCanBuild.instance), content.worldInfo!!.tags)
        assertEquals(listOf(WorldAction.EDIT, WorldAction.MUTE, WorldAction.DELETE), content.worldInfo!!.menuItems)

        // The click does not delete yet: it raises a DeleteIsland confirmation alert. Confirming
        // that alert with EnsureConfirm is what calls deleteWorld and then emits ExitEvent.
        viewModel.onDeleteWorldClick()
        idleUntil { viewModel.events.value?.isNotEmpty() == true }
        (viewModel.events.value!!.filterIsInstance<Alert.Ensure.DeleteIsland>().single()).onAction(ViewState.EnsureConfirm.INSTANCE)
        idleUntil { viewModel.events.value?.contains(ExitEvent.INSTANCE) == true }
        assertTrue(calls.contains("deleteWorld[w1]"))
    }

    @Test
    fun aWorldDeletedByItsOwnerShowsWhy() {
        // observeWorld emits nothing, so the NotFoundError from getWorld is the only result the
        // card gets.
        val worlds = recording<WorldRepository> { name ->
            when (name) {
                "getWorld" -> Result.failure<WorldModel>(AppError.NotFoundError())
                "observeWorld" -> emptyFlow<WorldModel>()
                else -> null
            }
        }
        val viewModel = card(worlds)
        idleUntil { viewModel.viewState.value is WorldState.Fail }
        // A not-found world is shown as deleted by its owner.
        assertEquals(R.string.island_deleted_by_owner_notification, (viewModel.viewState.value as WorldState.Fail).errorStringRes)
    }
}
