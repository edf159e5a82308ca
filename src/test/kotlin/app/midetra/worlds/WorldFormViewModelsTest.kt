/*
 * Tests the create-world and edit-world view models against proxy repositories that log each
 * call's name and arguments. Creation runs from the template list, through the form setters, to
 * the create click. The outcome is then checked: the invitation screen for a new world, a direct
 * invitation when a user id was given, and a retry alert chosen by error kind. Editing loads the
 * world, fails once, then saves and closes. The main looper is idled until each awaited event
 * shows up, and analytics queued by a test are cleared after it.
 */
package app.midetra.worlds

import android.net.Uri
import android.os.Looper
import app.midetra.avatars.Secret
import app.midetra.data.ContactsApi
import app.midetra.data.repository.SettingsData
import app.midetra.data.rest.FeedbackApi
import app.midetra.domain.model.AppError
import app.midetra.domain.model.EditWorldModel
import app.midetra.domain.model.EmptyModel
import app.midetra.domain.model.Result
import app.midetra.domain.model.WorldModel
import app.midetra.domain.model.WorldModel.PrivacyType
import app.midetra.domain.model.WorldTemplateModel
import app.midetra.domain.repository.WorldRepository
import app.midetra.events2.Alert
import app.midetra.events2.BackEvent
import app.midetra.events2.ExitEvent
import app.midetra.events2.GoToNextScreen
import app.midetra.events2.InviteSuccessEvent
import app.midetra.interactors.CategoryBroadcaster
import app.midetra.interactors.RateAppInteractor
import app.midetra.navigation.Destination
import app.midetra.worlds.create.CreateWorldViewModel
import app.midetra.worlds.edit.EditWorldViewModel
import io.magic.remoteconfig.features.RateAppConfig
import java.lang.reflect.Proxy
import java.util.Collections
import app.analytics.EventTracker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit

/** Creating a world (name, template, visibility, building) and editing it, as the two forms send them. */
@RunWith(RobolectricTestRunner::class)
class WorldFormViewModelsTest {
    private val app = RuntimeEnvironment.getApplication()
    // The forms call the repository from several IO threads at once.
    private val calls = Collections.synchronizedList(mutableListOf<String>())

    /** The repository the forms talk to; [answer] gives each call's result by method name. */
    private inline fun <reified T> recording(crossinline answer: (String, List<Any?>) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
            val params = args.orEmpty().dropLast(1)
            // The logged arguments leave out the last one, the suspend call's Continuation. For
            // example, "createWorld[My island, island, PUBLIC, true]".
            calls += "${method.name}$params"
            answer(method.name, params)
        } as T

    /**
     * The method name is ignored: every call gets the same three templates. Of these, "old" is
     * left out of the two that are offered, and "castle" is the one that cannot be selected.
     */
    private val templates = recording<ContactsApi> { _, _ ->
        listOf(WorldTemplateModel("island", "file:///island.png", "a", false, false),
            WorldTemplateModel("castle", "file:///castle.png", "a", false, true),
            WorldTemplateModel("old", "file:///old.png", "a", true, false))
    }

    /**
     * This is what createWorld returns, and its id is what the next screen and the invitation
     * receive.
     */
    private fun world(id: String) =
        WorldModel(id, "My island", "island", Uri.EMPTY, false, 7, emptyList(), PrivacyType.PRIVATE, true, true, 0, false, true)

    /**
     * The rate-app interactor is real. It has settings from the application, a Retrofit client for
     * a local base URL, and a config lambda that always answers RateAppConfig.Disabled. Building
     * the Retrofit service makes no request.
     */
    private fun rateApp(): RateAppInteractor {
        val settings = SettingsData(app, Secret())
        val feedback = Retrofit.Builder().baseUrl("http://127.0.0.1/").build().create(FeedbackApi::class.java)
        return RateAppInteractor(settings, settings, feedback) { RateAppConfig.Disabled }
    }

    /** The view model's queue is one list that its coroutines add to while this reads it: a read that meets an add tries again. */
    private fun idleUntil(done: () -> Boolean) {
        var waited = 0
        // A read that throws counts as not done. The loop runs at most 2000 rounds of 10 ms.
        while (!runCatching(done).getOrDefault(false) && waited++ < 2000) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** The forms' analytics wait in the tracker's queue until its config loads: leave none to later tests. */
    @After
    fun dropQueuedAnalytics() {
        (EventTracker::class.java.getDeclaredField("pendingEvents").apply { isAccessible = true }.get(EventTracker) as MutableList<*>).clear()
    }

    /**
     * invitedUserId decides whether a created world invites that user directly (non-null) or opens
     * the invitation screen (null).
     */
    private fun create(repository: WorldRepository, invitedUserId: Long?) =
        CreateWorldViewModel(app, repository, templates, CategoryBroadcaster(), rateApp(), true, invitedUserId, "bob")
            .apply { viewStateData.observeForever { } }

    @Test
    fun createWorldSendsTheFormAndOpensTheInvitationScreen() {
        val repository = recording<WorldRepository> { name, _ ->
            if (name == "createWorld") Result.success(world("w1")) else null
        }
        val viewModel = create(repository, null)
        // Three templates go in and two come out, so this wait also shows that "old" was filtered
        // out.
        idleUntil { viewModel.viewStateData.value?.templates?.size == 2 }
        // Deprecated templates are not offered; a locked one can't be picked.
        viewModel.selectTemplate("castle", true)
        // Picking the locked template leaves the selection empty.
        assertEquals("", viewModel.viewStateData.value!!.selectedTemplateId)
        viewModel.selectTemplate("island", false)
        viewModel.setTitle("My island")
        viewModel.setPublic(true)
        viewModel.setBuildAllowed(true)
        viewModel.onCreateWorldClick()
        idleUntil { viewModel.events.value?.any { it is GoToNextScreen } == true }

        // The request carries title, template id, privacy and building flag, in that order.
        assertTrue(calls.contains("createWorld[My island, island, PUBLIC, true]"))
        val next = viewModel.events.value!!.filterIsInstance<GoToNextScreen>().single().destination
        assertTrue(next is Destination.WorldDestination.WorldInvitation)
        // The id comes from the world that createWorld returned.
        assertEquals("w1", next.bundle!!.getString("world_id"))
        assertTrue(next.bundle!!.getBoolean("is_creation_flow"))
        // Loading is cleared again once the next screen has been chosen.
        assertFalse(viewModel.viewStateData.value!!.isLoading)
    }

    @Test
    fun worldCreatedForAUserInvitesThemInsteadOfOpeningTheInvitationScreen() {
        val repository = recording<WorldRepository> { name, _ ->
            when (name) {
                "createWorld" -> Result.success(world("w2"))
                "inviteFriendsToWorld" -> Result.success(EmptyModel)
                else -> null
            }
        }
        val viewModel = create(repository, 42L)
        // No template is picked in this test, and the creation is still sent.
        viewModel.setTitle("My island")
        viewModel.onCreateWorldClick()
        idleUntil { viewModel.events.value?.any { it is BackEvent } == true }

        // The invited user goes in as a list of ids, sent with the new world's id.
        assertTrue(calls.contains("inviteFriendsToWorld[w2, [42]]"))
        val events = viewModel.events.value!!
        assertTrue(events.any { it is InviteSuccessEvent })
        assertFalse(events.any { it is GoToNextScreen })
    }

    @Test
    fun aFailedCreationOffersARetryByErrorKind() {
        // Every repository call fails with ConnectionError, so the create click yields exactly one
        // alert, of the matching retry kind.
        val repository = recording<WorldRepository> { _, _ -> Result.failure<WorldModel>(AppError.ConnectionError.INSTANCE) }
        val viewModel = create(repository, null)
        viewModel.onCreateWorldClick()
        idleUntil { viewModel.events.value?.isNotEmpty() == true }
        assertTrue(viewModel.events.value!!.single() is Alert.Retry.ConnectionError)
    }

    @Test
    fun editWorldLoadsTheWorldSavesTheChangesAndCloses() {
        // The lambda below reads this var on each call, so the first save fails and the second,
        // after the reassignment, succeeds.
        var editResult: Result<EmptyModel> = Result.failure(AppError.UnknownError())
        val repository = recording<WorldRepository> { name, _ ->
            when (name) {
                "getEditableWorld" -> Result.success(EditWorldModel("w1", "Old name", PrivacyType.PUBLIC, false))
                "editWorld" -> editResult
                else -> Unit
            }
        }
        val viewModel = EditWorldViewModel(app, "w1", repository, CategoryBroadcaster())
        // The form is filled from getEditableWorld: PUBLIC makes isPublic true, and the false flag
        // makes isBuildAllowed false.
        idleUntil { viewModel.state.value.title == "Old name" }
        assertTrue(viewModel.state.value.isPublic)
        assertFalse(viewModel.state.value.isBuildAllowed)

        viewModel.setTitle("New name")
        viewModel.setPublic(false)
        viewModel.setBuildAllowed(true)
        viewModel.onEditWorldClick()
        idleUntil { viewModel.events.value?.isNotEmpty() == true }
        // An UnknownError from editWorld becomes the default retry alert.
        assertTrue(viewModel.events.value!!.single() is Alert.Retry.DefaultError)

        editResult = Result.success(EmptyModel)
        viewModel.onEditWorldClick()
        idleUntil { viewModel.events.value?.contains(ExitEvent.INSTANCE) == true }
        // setPublic(false) is sent as PRIVATE.
        assertTrue(calls.contains("editWorld[w1, New name, PRIVATE, true]"))
        // The owner's copy of the world is fetched again once the server took the change.
        assertTrue(calls.contains("forceUpdateOwnerWorld[w1]"))
        assertFalse(viewModel.state.value.isLoading)
    }
}
