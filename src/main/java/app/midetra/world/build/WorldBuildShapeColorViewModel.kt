/*
 * Holds the colour list for the build-shape colour picker and turns a pick into events. On
 * creation it loads the colours, then on the main thread marks the saved index as checked, falling
 * back to the first entry. selectColor re-marks the list, stores the picked index, and queues the
 * pair and an exit event on the shared events queue. emitCloseEvent queues only the exit.
 */
package app.midetra.world.build

import android.app.Application
import app.midetra.data.FlagsStore
import app.midetra.events2.ExitEvent
import app.midetra.events2.IntPair
import app.midetra.interactors.WorldBundleLoader
import app.midetra.screens.base.BaseViewModel
import app.midetra.util.NonNullLiveData
import app.midetra.util.ValueWrappers.wrapValue
import app.midetra.buildshape.color.BuildShapeColorItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class WorldBuildShapeColorViewModel(
    application: Application,
    worldBundleLoader: WorldBundleLoader,
    private val worldPreferences: FlagsStore
) : BaseViewModel(application) {

    private val _shapeState: NonNullLiveData<WorldBuildShapeColorViewState> =
        wrapValue(WorldBuildShapeColorViewState())

    val shapeState: NonNullLiveData<WorldBuildShapeColorViewState>
        get() = _shapeState

    /**
     * Empty until the loader returns, so a selectColor call before then publishes an empty item
     * list.
     */
    private var colors = emptyList<Int>()

    fun emitCloseEvent() {
        ExitEvent.INSTANCE.also(events::enqueue)
    }

    /**
     * Every item is rebuilt with its own index as position; only items whose colour equals color are
     * checked.
     */
    fun selectColor(position: Int, color: Int) {
        // If the list holds the same colour twice, both entries end up checked.
        shapeState.value.let { current ->
            current.copy(
                items = colors.mapIndexed { index, res ->
                    BuildShapeColorItem(
                        position = index,
                        color = res,
                        isChecked = res == color
                    )
                }
            )
        }
            .also { shapeState.value = it }

        // The order matters: the level is saved, then the (position, color) pair is emitted, and only
        // then the close event.
        worldPreferences.setLastChosenBlockColor(position)
        IntPair(
            position,
            color
        ).also(events::enqueue)
        emitCloseEvent()
    }

    init {
        launch {
            worldBundleLoader.getBuildShapeColors().also { loadedColors ->
                colors = loadedColors
            }

            // The state is written only on the main thread, and only after colors has been filled
            // in.
            withContext(Dispatchers.Main) {
                // A saved index outside the loaded list falls back to 0. With three colours, a
                // stored 5 or -1 checks the first item, while a stored 2 checks the third.
                val level = worldPreferences.getLastChosenBlockColor()
                    .takeIf { it >= 0 && colors.size > it }
                    ?: 0

                shapeState.value.let { current ->
                    current.copy(
                        items = colors.mapIndexed { index, item ->
                            BuildShapeColorItem(
                                position = index,
                                color = item,
                                isChecked = index == level
                            )
                        }
                    )
                }.also { shapeState.value = it }
            }
        }
    }
}
