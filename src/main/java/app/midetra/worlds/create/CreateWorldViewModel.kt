/*
 * Drives the create-world screen by keeping one CreateWorldState in a LiveData and replacing it
 * with modified copies as the user edits title, privacy, build permission and template. At start
 * it loads the non-deprecated templates into that state, and observers receive a new value only
 * when it differs from the previous one. Creating a world shows a delayed progress indicator and
 * calls the repository. On success it records analytics and optionally invites the source world,
 * then opens the invitation screen or goes back. Failures become retry alerts that re-run the
 * whole creation.
 */
package app.midetra.worlds.create

import android.app.Application
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import app.analytics.AnalyticsEvent
import app.analytics.EventTracker2
import app.midetra.createworld.ui.WorldItem
import app.midetra.domain.repository.WorldRepository
import app.midetra.data.ContactsApi
import app.midetra.domain.model.AppError
import app.midetra.domain.model.WorldModel
import app.midetra.domain.model.WorldTemplateModel
import app.midetra.events2.Alert
import app.midetra.events2.BackEvent
import app.midetra.events2.GoToNextScreen
import app.midetra.events2.InviteSuccessEvent
import app.midetra.interactors.CategoryBroadcaster
import app.midetra.interactors.RateAppInteractor
import app.midetra.navigation.Destination
import app.midetra.screens.base.BaseViewModel
import app.midetra.util.NonNullLiveData
import app.midetra.util.ValueWrappers
import io.magic.common.util.AppDispatchers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CreateWorldViewModel(
    application: Application,
    private val worldsRepository: WorldRepository,
    private val worldTemplateRepository: ContactsApi,
    private val worldsUpdatesInteractor: CategoryBroadcaster,
    private val rateAppInteractor: RateAppInteractor,
    isPrivate: Boolean,
    private val sourceWorldId: Long?,
    private val sourceWorldName: String?,
) : BaseViewModel(application) {
    /**
     * Initial state has an empty title and template id, public as the inverse of isPrivate,
     * building not allowed, no templates and no loading.
     */
    private val viewState: NonNullLiveData<CreateWorldState> =
        ValueWrappers.wrapValue(CreateWorldState("", !isPrivate, false, emptyList(), "", false))
    val viewStateData: LiveData<CreateWorldState> =
        Transformations.distinctUntilChanged(viewState)

    /**
     * Holds the delayed progress job so the creation coroutine can cancel it once the repository
     * call returns.
     */
    private var showProgressJob: Job? by AppDispatchers.jobProperty()

    init {
        launch {
            val availableTemplates = worldTemplateRepository
                .fetchContacts()
                .filter { !it.isDeprecated }

            // The fetch runs in the launched coroutine's context, so the state write is moved to
            // Main.
            withContext(Dispatchers.Main) {
                viewState.value = viewState.value.copy(templates = availableTemplates.map { toWorldItem(it) })
            }
        }
    }

    /**
     * The selected flag reflects selectedTemplateId at the moment of mapping, so a template chosen
     * before loading finishes remains marked.
     */
    private fun toWorldItem(template: WorldTemplateModel): WorldItem {
        return WorldItem(
            template.id,
            Uri.parse(template.thumbUrl),
            template.id == viewState.value.selectedTemplateId,
            template.isLocked
        )
    }

    fun onCreateWorldClick() {
        // Progress is shown only if creation takes longer than the delay.
        showProgressJob = launch {
            // If creation finishes first, for example after 200 ms, this job is cancelled before
            // loading is set and no progress indicator appears.
            delay(300)
            updateLoading(isLoading = true)
        }

        // A retry from the error alert calls onCreateWorldClick again, which restarts both the
        // progress delay and the creation request.
        launch {
            val state = viewState.value
            with(viewState.value) {
                val privacyType =
                    if (state.isPublic) WorldModel.PrivacyType.PUBLIC else WorldModel.PrivacyType.PRIVATE
                // Every argument comes from the state at click time, so edits made while the
                // request runs do not change it.
                worldsRepository.createWorld(
                    title,
                    selectedTemplateId,
                    privacyType,
                    isBuildAllowed
                )
            }
                .also {
                    // Cancelling first stops the delayed job from setting isLoading to true after
                    // it has been cleared.
                    showProgressJob?.cancel()
                    updateLoading(isLoading = false)
                }
                .doOn(
                    onSuccess = this@CreateWorldViewModel::onWorldCreated,
                    onError = { error ->
                        events.send(
                            if (error is AppError.ConnectionError)
                                Alert.Retry.ConnectionError(::onCreateWorldClick)
                            else
                                Alert.Retry.DefaultError(::onCreateWorldClick)
                        )
                    }
                )
        }
    }

    fun setPublic(isPublic: Boolean) {
        viewState.value = viewState.value.copy(isPublic = isPublic)
    }

    /**
     * Clicks on locked templates change nothing. Otherwise each item's flag is recomputed, so only
     * items with the chosen id are marked.
     */
    fun selectTemplate(templateId: String, locked: Boolean) {
        if (!locked) {
            val state = viewState.value
            val templates = state.templates.map { it.copy(it.id, it.thumbnail, it.id == templateId, it.isLocked) }
            viewState.value = state.copy(templates = templates, selectedTemplateId = templateId)
        }
    }

    fun setTitle(title: String) {
        viewState.value = viewState.value.copy(title = title)
    }

    /**
     * Analytics and the rate-app marker are recorded before any invitation or navigation, so an
     * invitation failure does not affect them.
     */
    private suspend fun onWorldCreated(world: WorldModel) {
        EventTracker2.track(
            AnalyticsEvent.WorldEvent.WorldCreate(
                world.templateId,
                viewState.value.isPublic,
                viewState.value.isBuildAllowed
            )
        )
        rateAppInteractor.markWorldCreated()
        // The invitation screen is skipped only when the source world was invited successfully.
        var shouldContinue = true

        // If inviting the source world fails, handleError runs and shouldContinue stays true, so
        // the invitation screen still opens.
        sourceWorldId?.let { sourceId ->
            updateLoading(true)
            worldsRepository.inviteFriendsToWorld(world.id, listOf(sourceId))
                .also { updateLoading(false) }
                .doOn(
                    onSuccess = {
                        events.send(InviteSuccessEvent(sourceWorldName.orEmpty(), world.title))
                        events.send(BackEvent.INSTANCE)

                    },
                    onError = ::handleError,
                )
                .apply { shouldContinue = !isSuccess }
        }

        if (shouldContinue) {
            events.send(
                GoToNextScreen(
                    Destination.WorldDestination.WorldInvitation(
                        worldId = world.id,
                        templateId = world.templateId,
                        isCreationFlow = true
                    )
                )
            )
        }
        // This runs on every success path, whether the flow moved forward or went back.
        worldsUpdatesInteractor.sendPersonalAndRecent()
    }

    /**
     * Switching to Main lets coroutines on any dispatcher update the loading flag.
     */
    private suspend fun updateLoading(isLoading: Boolean) = withContext(Dispatchers.Main) {
        viewState.value = viewState.value.copy(isLoading = isLoading)
    }

    fun setBuildAllowed(isBuildAllowed: Boolean) {
        viewState.value = viewState.value.copy(isBuildAllowed = isBuildAllowed)
    }

    companion object
}

/**
 * Each parameter defaults to the current field, so callers name only what changes. The constructor
 * arguments must keep CreateWorldState's order.
 */
private fun CreateWorldState.copy(
    title: String = this.title,
    isPublic: Boolean = this.isPublic,
    isBuildAllowed: Boolean = this.isBuildAllowed,
    templates: List<WorldItem> = this.templates,
    selectedTemplateId: String = this.selectedTemplateId,
    isLoading: Boolean = this.isLoading
) = CreateWorldState(title, isPublic, isBuildAllowed, templates, selectedTemplateId, isLoading)
