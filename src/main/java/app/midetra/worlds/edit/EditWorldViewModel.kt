/*
 * Loads the editable world for worldId into a form state, lets the screen change the title,
 * visibility and building permission through the setters, and submits the current form on click.
 * The loaded values are copied into state on the main dispatcher. On submit, a delayed job shows
 * progress only for slow requests, and both outcomes cancel it and clear loading. Success tracks
 * analytics against the loaded world, calls forceUpdateOwnerWorld, broadcasts all categories and
 * sends an exit event. Failure sends a retry alert that runs the submit again.
 */
package app.midetra.worlds.edit

import android.app.Application
import app.analytics.AnalyticsEvent
import app.analytics.EventTracker2
import app.midetra.interactors.CategoryBroadcaster
import app.midetra.domain.repository.WorldRepository
import app.midetra.assembly.onFailure
import app.midetra.assembly.onSuccess
import app.midetra.domain.model.AppError
import app.midetra.domain.model.EditWorldModel
import app.midetra.domain.model.WorldModel
import app.midetra.events2.Alert
import app.midetra.events2.ExitEvent
import app.midetra.screens.base.BaseViewModel
import app.midetra.util.NonNullLiveData
import app.midetra.util.wrapValue as nonNullLiveDataOf
import io.magic.common.util.AppDispatchers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EditWorldViewModel(
  application: Application,
  private val worldId: String,
  private val worldsRepository: WorldRepository,
  private val worldsUpdatesInteractor: CategoryBroadcaster
) : BaseViewModel(application) {

  /**
   * World as first loaded; it stays null until the load succeeds, and while it is null a
   * successful save sends no analytics event.
   */
  private var world: EditWorldModel? = null

  val state: NonNullLiveData<EditWorldState> = nonNullLiveDataOf(EditWorldState())

  private var showProgressJob: Job? by AppDispatchers.property()

  init {
    launch {
      worldsRepository.getEditableWorld(worldId)
        .onSuccess {
          world = it

          // The state write is moved to Dispatchers.Main, the same switch updateLoading makes.
          withContext(Dispatchers.Main) {
            state.setValue(
              state.value.copy(
                title = it.title,
                isPublic = it.privacyType == WorldModel.PrivacyType.PUBLIC,
                isBuildAllowed = it.isBuildingAllowed
              )
            )
          }
        }
        .onFailure { handleError(it) }
    }
  }

  /**
   * The setters only change the form state; nothing reaches the repository until onEditWorldClick.
   */
  fun setTitle(title: String) {
    state.setValue(state.value.copy(title = title))
  }

  fun setPublic(isPublic: Boolean) {
    state.setValue(state.value.copy(isPublic = isPublic))
  }

  fun setBuildAllowed(isEnabled: Boolean) {
    state.setValue(state.value.copy(isBuildAllowed = isEnabled))
  }

  fun onEditWorldClick() {
    // Show the progress only if the request takes longer than 300 ms
    showProgressJob = launch {
      delay(300L)
      updateLoading(true)
    }

    launch {
      // Read once so that the request and the analytics event use the same values, even if the
      // setters run while the request is pending.
      val currentState = state.value

      worldsRepository.editWorld(
        id = worldId,
        title = currentState.title,
        privacyType = when (currentState.isPublic) {
          true -> WorldModel.PrivacyType.PUBLIC
          false -> WorldModel.PrivacyType.PRIVATE
        },
        isBuildingAllowed = currentState.isBuildAllowed
      ).onSuccess {
        // Cancelling before clearing loading keeps the delayed job from setting isLoading back to
        // true afterwards; if the request ends within 300 ms, the progress never shows.
        showProgressJob?.cancel()
        updateLoading(false)

        // The user may edit the form while the request runs; analytics reports the values that
        // were sent, not the ones now on screen.

        world?.run {
          // The last three flags compare the sent values with the loaded world, so a loaded title
          // "A" and a sent title "B" report the title as changed.
          EventTracker2.track(
            AnalyticsEvent.WorldEvent.WorldEdit(
              id,
              currentState.isPublic,
              currentState.isBuildAllowed,
              currentState.title != title,
              currentState.isPublic != (privacyType == WorldModel.PrivacyType.PUBLIC),
              currentState.isBuildAllowed != isBuildingAllowed
            )
          )
        }

        worldsRepository.forceUpdateOwnerWorld(worldId)
        worldsUpdatesInteractor.sendAllCategories()
        events.send(ExitEvent.INSTANCE)
      }.onFailure {
        showProgressJob?.cancel()
        updateLoading(false)

        // The alert holds a reference to onEditWorldClick, so a retry reads state.value again and
        // sends the form as it is at that moment.
        events.send(
          when (it) {
            is AppError.ConnectionError -> Alert.Retry.ConnectionError(::onEditWorldClick)
            else -> Alert.Retry.DefaultError(::onEditWorldClick)
          }
        )
      }
    }
  }

  suspend fun updateLoading(isLoading: Boolean) {
    withContext(Dispatchers.Main) {
      state.setValue(state.value.copy(isLoading = isLoading))
    }
  }

  companion object
}

/**
 * Each argument defaults to the receiver's current value and is forwarded by position, so callers
 * name only the fields they change.
 */
private fun EditWorldState.copy(
  title: String = this.title,
  isPublic: Boolean = this.isPublic,
  isBuildAllowed: Boolean = this.isBuildAllowed,
  isLoading: Boolean = this.isLoading
) = copy(title, isPublic, isBuildAllowed, isLoading)
