package app.zaltavan

import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.midetra.ViewIds
import app.midetra.build.creation.BuildTemplateCreationViewModel
import app.midetra.data.OrderRepository
import app.midetra.data.CurrentUserStore
import app.midetra.data.FlagsStore
import app.midetra.data.TagRepository
import app.midetra.interactors.CategoryBroadcaster
import app.midetra.interactors.PersBundleLoader
import app.midetra.interactors.WorldBundleLoader
import app.zaltavan.client.WorldClient
import app.zaltavan.mode.ControlsStateInfo
import app.zaltavan.mode.WorldMode
import app.zaltavan.view.WorldControlsLayout
import com.bluelinelabs.conductor.Router
import kotlin.properties.Delegates
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Midetra World Activity — основная Activity для 3D мира.
 */
class ZaltaVanActivity : AppCompatActivity(), CoroutineScope by MainScope() {

    // ─── Зависимости ─────────────────────────────────────────────────────
    private val categoryBroadcaster: CategoryBroadcaster by inject()
    private val persBundleLoader: PersBundleLoader by inject()
    private val orderRepository: OrderRepository by inject()
    private val worldBundleLoader: WorldBundleLoader by inject()
    private val flagsStore: FlagsStore by inject()
    private val tagRepository: TagRepository by inject()
    private val currentUserStore: CurrentUserStore by inject()

    // ─── ViewModel ───────────────────────────────────────────────────────
    private val viewModel: WorldViewModel by viewModel()
    /**
     * This view model is scoped to the activity, like viewModel, so both survive configuration
     * changes.
     */
    private val buildCreationViewModel: BuildTemplateCreationViewModel by viewModel()

    // ─── Навигация ───────────────────────────────────────────────────────
    private var router: Router? = null
    /**
     * This must be assigned before setupWorld posts it, or the access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var idleRunnable: Runnable

    // ─── Состояние (реактивное) ──────────────────────────────────────────
    // Кнопки управления доступны только в подключённом состоянии и нужном режиме
    private var controlsState: ControlsStateInfo by Delegates.observable(ControlsStateInfo()) { _, _, newState ->
        findViewById<WorldControlsLayout>(ViewIds.K7)
            .setControlsEnabled(newState.isEnabled && newState.isConnected && newState.mode is WorldMode.Walking)
    }

    // ─── Клиент ──────────────────────────────────────────────────────────
    private fun setupClient(client: WorldClient) {
        // This is collected in the activity's MainScope, so the collection runs until that scope
        // is cancelled. Each emission updates controlsState, which re-evaluates whether the
        // controls are enabled.
        launch {
            client.connectionState.collect { isConnected ->
                controlsState = controlsState.copy(isConnected = isConnected)
            }
        }
    }

    // ─── Поверхность рендера ─────────────────────────────────────────────
    private fun setupSurface(renderer: WorldRenderer) {
        // The bundle load is suspending, so it runs in a coroutine on the main dispatcher, and the
        // renderer receives the bundles only once loading has finished.
        launch {
            renderer.setPersBundles(persBundleLoader.load())
        }
    }

    // ─── Мир ─────────────────────────────────────────────────────────────
    private suspend fun setupWorld(worldName: String) {
        val rootView = findViewById<FrameLayout>(ViewIds.l8)
        // Posting defers the wait until the root view has been attached and laid out, and moves it
        // off the current call stack.
        rootView.post(Runnable {
            launch {
                // Ждём, пока стек роутера не опустеет
                waitUntil { router?.backstackSize == 0 }
                // After the back stack empties, the idle callback runs 3000 ms later, on the main
                // thread. The view is looked up again here rather than reusing rootView.
                findViewById<FrameLayout>(ViewIds.l8).postDelayed(idleRunnable, 3000L)
            }
        })
    }
}
