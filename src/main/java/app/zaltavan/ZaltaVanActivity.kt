/*
 * Hosts the 3D world screen. It loads the world's asset bundles into a surface view, and it links
 * touch input processors, a command executor and a reconnecter to the world client and the
 * renderer's native handle. It also stacks Conductor screens over the world. Connection changes
 * and mode changes both write into one observable `controlsState`, whose setter re-enables or
 * disables the buttons on every write. Events from two view models and from `dispatchEvent` push
 * screens or change the world. All coroutines run in the activity's `MainScope`, which `onDestroy`
 * cancels after it detaches the client's listeners.
 */
package app.zaltavan

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.widget.ContentLoadingProgressBar
import app.midetra.R
import app.midetra.avatars.data.AssetLoader
import app.midetra.events2.GoToNextScreen
import app.midetra.navigation.Destination
import app.midetra.navigation.DestinationsKt
import androidx.appcompat.app.AppCompatActivity
import app.midetra.ViewIds
import app.midetra.activity.base.BaseActivity
import app.midetra.events2.AlertContent
import app.midetra.events2.ContentWithUri
import app.midetra.events2.IntPair
import app.midetra.navigation.ScreenAction
import app.midetra.world.build.WorldBuildShapeColorController
import app.midetra.build.creation.BuildTemplateCreationViewModel
import app.midetra.build.creation.event.BuildTemplateCreatedResult
import app.midetra.build.creation.event.BuildTemplateCreationEvent
import app.midetra.data.OrderRepository
import app.midetra.data.CurrentUserStore
import app.midetra.data.FlagsStore
import app.midetra.data.TagRepository
import app.midetra.interactors.CategoryBroadcaster
import app.midetra.interactors.PersBundleLoader
import app.midetra.interactors.WorldBundleLoader
import app.midetra.world.online.WorldOnlineListController
import app.zaltavan.client.WorldClient
import app.zaltavan.connection.ConnectionAlertView
import app.zaltavan.connection.WorldReconnecter
import app.zaltavan.construction.ConstructionState
import app.zaltavan.input.BlockInputProcessor
import app.zaltavan.input.BuildingSelectionListener
import app.zaltavan.input.TouchHandler
import app.zaltavan.input.WorldInputProcessor
import app.zaltavan.mode.ModeController
import app.zaltavan.view.WorldControlsLayout.ControlsStateInfo
import app.zaltavan.mode.WorldMode
import app.zaltavan.view.WorldControlsLayout
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import kotlin.properties.Delegates
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Midetra World Activity — основная Activity для 3D мира.
 */
class ZaltaVanActivity : BaseActivity(), CoroutineScope by MainScope() {

    // ─── Зависимости ─────────────────────────────────────────────────────
    private val categoryBroadcaster: CategoryBroadcaster by inject()
    private val persBundleLoader: PersBundleLoader by inject()
    private val orderRepository: OrderRepository by inject()
    private val worldBundleLoader: WorldBundleLoader by inject()
    private val flagsStore: FlagsStore by inject()
    private val tagRepository: TagRepository by inject()
    private val currentUserStore: CurrentUserStore by inject()

    // ─── ViewModel ───────────────────────────────────────────────────────
    internal val worldViewModel: ZaltaVanViewModel by viewModel()
    /**
     * Takes a selected building through template creation. Its events push the first creation
     * screen only while no screen is over the world.
     */
    private val buildCreationViewModel: BuildTemplateCreationViewModel by viewModel()

    // ─── Навигация ───────────────────────────────────────────────────────
    internal var router: Router? = null
    /**
     * Assigned in `onCreate` before `setupWorld` can post it. When it runs, it calls the view
     * model's building alert action only if one is returned.
     */
    private lateinit var idleRunnable: Runnable

    // ─── Состояние (реактивное) ──────────────────────────────────────────
    // Кнопки управления доступны только в подключённом состоянии и нужном режиме
    private var controlsState: ControlsStateInfo by Delegates.observable(ControlsStateInfo()) { _, _, newState ->
        findViewById<WorldControlsLayout>(ViewIds.K7)
            .setControlsEnabled(newState.isEnabled && newState.isConnected && newState.mode is WorldMode.Active)
    }

    // ─── Мир на экране ───────────────────────────────────────────────────
    internal lateinit var worldPresenter: WorldClient
    /**
     * Set by `onCameraPressed` and added to the router as a change listener when the selfie screen
     * opens.
     */
    internal var pendingChangeListener: RouterChangeListener? = null
    /**
     * Reads only `isConnected` from `controlsState`, so it follows the client's connected flow.
     */
    internal val buildingMode get() = controlsState.isConnected
    internal val buildingModeController = BuildingModeController()
    /**
     * Looked up on every access rather than cached, so it is valid only after `setContentView`.
     */
    internal val progressIndicator get() = findViewById<ContentLoadingProgressBar>(R.id.world_progress)

    private val controls get() = findViewById<WorldControlsLayout>(ViewIds.K7)
    /**
     * Each mode change first updates the controls layout and then copies the mode into
     * `controlsState`. That write fires the observable, so the buttons stay enabled only while the
     * mode is `WorldMode.Active`.
     */
    private val modeController = ModeController { newMode, previousMode ->
        controls.setControlsMode(newMode, previousMode)
        controlsState = controlsState.copy(mode = newMode)
    }
    private lateinit var presenceNotifier: WorldPresenceNotifier
    private lateinit var connectionAlert: ConnectionAlertView
    private lateinit var reconnecter: WorldReconnecter
    private lateinit var executor: WorldCommandExecutor
    private lateinit var touchHandler: TouchHandler
    private lateinit var renderer: WorldRenderer

    /** Shows the build button while the world lets this user build. */
    internal inner class BuildingModeController {
        /**
         * Called from `setupClient` with each connected value, so the build button shows exactly
         * while the client is connected.
         */
        fun onBuildingModeChanged(available: Boolean) = controls.setBuildingModeVisible(available)
    }

    /**
     * The order matters. The layout must be set before any `findViewById`. The renderer must exist
     * before the input processors and the reconnecter read its `nativeHandle`. The client's
     * listeners are registered before `connect()` so they see its first events.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zaltavan)
        // `setPopsLastView(true)` lets the router pop its last screen. The backstack can then
        // return to zero, which the creation-event observer and `setupWorld` depend on.
        router = Conductor.attachRouter(this, findViewById(R.id.world_router_container), savedInstanceState).setPopsLastView(true)
        worldPresenter = worldViewModel.worldClient
        val surface = findViewById<WorldSurfaceView>(ViewIds.worldSurface)
        // Built from the shader bundle. Block colours are loaded into it later and asynchronously
        // by `setupSurface`.
        renderer = WorldRenderer(AssetLoader.loadBundle(AssetLoader.AssetType.SHADERS))
        surface.setRenderer(renderer)
        setupSurface(renderer)
        launch {
            // The progress job is started with 500 ms and cancelled as soon as the bundles are
            // submitted. The indicator is then hidden either way.
            val progress = launch { showProgressDelayed(500L) }
            // A missing asset extra becomes an empty name through `orEmpty()`.
            surface.submitBundles(worldBundleLoader.getWorldBundles(intent.getStringExtra("app.zaltavan.KEY_WORLD_ASSET").orEmpty()))
            progress.cancel()
            progressIndicator.hide()
        }

        // The layout is set from the current orientation before the listener is bound.
        // `refreshLayout` repeats both steps after a configuration change.
        controls.setControlsLayout(isLandscape(), controlsState)
        controls.bindControls(controlsListener, controlsState)
        controls.joystickMoveListener = surface.getJoystickListener()
        presenceNotifier = WorldPresenceNotifier(this, controls)
        connectionAlert = ConnectionAlertView(controls)

        // The input processors and the world client reach the engine through the renderer's handle.
        val inputJob = Job(coroutineContext[Job])
        touchHandler = TouchHandler(controls.touchHandler).apply {
            addProcessor(WorldInputProcessor(inputJob, 16L).apply {
                setRendererHandle(renderer.nativeHandle)
                setBuildingListener(buildingSelectionListener)
            })
            addProcessor(BlockInputProcessor(RemoveBlockController(findViewById(R.id.world_remove_block)), this@ZaltaVanActivity, inputJob, 16L)
                .apply { setRendererHandle(renderer.nativeHandle) })
        }
        // The controls begin in the active mode for the current orientation.
        modeController.setActive(isLandscape())
        // Shares the activity's coroutine context and is closed explicitly in `onDestroy`.
        executor = WorldCommandExecutor(surface, presenceNotifier, coroutineContext, orderRepository, tagRepository, persBundleLoader)
        reconnecter = WorldReconnecter(coroutineContext, renderer.nativeHandle, this, worldPresenter)
        with(worldPresenter) {
            setJoinListener(executor)
            addListener(reconnecter)
            addListener(connectionAlert)
            connect()
        }
        // Starts collecting the client's connected state into `controlsState`.
        setupClient(worldPresenter)

        // Posted by `setupWorld` once the router's stack is empty.
        idleRunnable = Runnable { worldViewModel.getBuildingAlertAction()?.call() }
        // A missing title extra becomes an empty name.
        launch { setupWorld(intent.getStringExtra("app.zaltavan.KEY_WORLD_TITLE").orEmpty()) }
        // Each delivery is a queue that is drained completely. Polled events of any type not
        // listed are dropped. An unknown construction switches the mode to selected and hands its
        // hash to the creation view model.
        worldViewModel.events.observe(this) { events ->
            while (events.isNotEmpty()) {
                when (val event = events.poll()) {
                    is GoToNextScreen -> router?.pushController(RouterTransaction.with(DestinationsKt.toController(event.destination)))
                    is ConstructionState.Existing -> modeController.selectTemplate(event.title, isLandscape())
                    is ConstructionState.Unknown -> { modeController.setSelected(isLandscape()); buildCreationViewModel.setHash(event.constructionHash) }
                }
            }
        }
        // the building's preview opens over the world; the screens after it take the creation's events themselves
        buildCreationViewModel.events.observe(this) { events ->
            if (router?.backstackSize == 0) (events.peek() as? GoToNextScreen)?.let { events.poll(); router?.pushController(RouterTransaction.with(DestinationsKt.toController(it.destination))) }
        }
    }

    /**
     * The view model is told that the activity started, with `false`.
     */
    override fun onStart() {
        super.onStart()
        worldViewModel.onStart(false)
    }

    /**
     * The view model is told before `super.onStop()`.
     */
    override fun onStop() {
        worldViewModel.onStop()
        super.onStop()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The relayout is posted to the controls view, so it runs later on the main thread rather
        // than inside this callback.
        controls.post(PostedLayoutRunnable(controls, this))
    }

    /**
     * After an orientation change, this lays out the controls again and reconnects the joystick
     * and the touch handler to the controls' current views. It also updates the mode and forces
     * both notifiers to refresh.
     */
    internal fun refreshLayout() {
        controls.setControlsLayout(isLandscape(), controlsState)
        controls.joystickMoveListener = findViewById<WorldSurfaceView>(ViewIds.worldSurface).getJoystickListener()
        touchHandler.attachView(controls.touchHandler)
        modeController.updateMode(isLandscape())
        connectionAlert.refresh(true)
        presenceNotifier.refresh(true)
    }

    /** The back key closes the screen over the world first; with none, it leaves the world as the menu does. */
    override fun onBackPressed() {
        // `handleBack()` returns true when a screen over the world consumed the key. A null router
        // also leads to `leave()`.
        if (router?.handleBack() != true) leave()
    }

    /**
     * This runs in a coroutine, so for the world's owner the end-of-session thumbnail is saved
     * before `finish()`. Other users leave at once.
     */
    private fun leave() {
        launch {
            if (worldPresenter.isWorldOwner) saveEndSessionThumbnail(worldPresenter.worldId)
            finish()
        }
    }

    /**
     * The listeners and the join listener are removed, and reconnecting is cancelled, before
     * disconnecting. The client is disconnected only if it is still connected. Cancelling the
     * scope last stops every coroutine launched here, including the collector, the input job and
     * any pending `leave()`.
     */
    override fun onDestroy() {
        with(worldPresenter) {
            removeListener(reconnecter)
            removeListener(connectionAlert)
            setJoinListener(null)
            reconnecter.cancelReconnect()
            if (isConnected) disconnect()
        }
        executor.close()
        cancel()
        super.onDestroy()
    }

    /**
     * A selected building is sent to the view model for qualification. Its answer returns as a
     * `ConstructionState` event. Clearing is run through `runOnUiThread`, so the mode change
     * happens on the main thread whatever thread reports it.
     */
    private val buildingSelectionListener = object : BuildingSelectionListener {
        override fun onBuildingSelected(name: ByteArray) = worldViewModel.qualifyConstruction(name)
        override fun onBuildingCleared() = runOnUiThread { modeController.setUnselected(isLandscape()) }
    }

    private val controlsListener = object : WorldControlsLayout.ControlsEventListener {
        override fun onMenuPressed() = leave()
        // The new mute flag is stored and the controls are rebound. Unmuting cancels what the
        // client has pending. Muting updates the avatar state at once if `RECORD_AUDIO` is
        // granted. Otherwise it asks for the permission, and `onRequestPermissionsResult` finishes
        // the update.
        override fun onMuteToggled(isMuted: Boolean) {
            controlsState = controlsState.copy(isMuteButtonActivated = isMuted)
            controls.bindControls(this, controlsState)
            if (!isMuted) worldPresenter.cancelPending()
            else if (ContextCompat.checkSelfPermission(this@ZaltaVanActivity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) worldPresenter.updateAvatarState()
            else requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), 0)
        }
        // The first press highlights. A press while in `WorldMode.Building` switches to placing.
        override fun onBuildPressed() =
            if (modeController.mode is WorldMode.Building) modeController.setPlacing(isLandscape()) else modeController.setHighlight(isLandscape())
        // The button's activated flag is stored as the inverse of the visibility. For example,
        // hiding nicknames (`false`) marks the button activated.
        override fun onNickVisibilityToggled(isVisible: Boolean) {
            controlsState = controlsState.copy(isNickShowStateButtonActivated = !isVisible)
            controls.bindControls(this, controlsState)
            findViewById<WorldSurfaceView>(ViewIds.worldSurface).showNicknames = isVisible
        }
        override fun onCameraPressed() {
            // `router!!` requires the router attached in `onCreate`. The listener is kept in
            // `pendingChangeListener` and added before the selfie screen is pushed.
            pendingChangeListener = RouterChangeListener(router!!, this@ZaltaVanActivity).also { router?.addChangeListener(it) }
            router?.pushController(RouterTransaction.with(DestinationsKt.toController(Destination.WorldDestination.WorldSelfie(bundleOf("surface_id" to ViewIds.worldSurface)))))
        }
        // Jump and chat do nothing.
        override fun onJumpPressed() {}
        override fun onChatPressed() {}
        /** The building mode button: the colours of the blocks built. */
        override fun onInventoryPressed() { router?.pushController(RouterTransaction.with(WorldBuildShapeColorController())) }
        /** The library's button: a building saved earlier, to place. */
        override fun onTemplateLibraryOpened() = runOnUiThread {
            router?.pushController(RouterTransaction.with(DestinationsKt.toController(Destination.BuildTemplateDestination.BuildTemplateCollection)))
        }
        /** Saving the selected building to the library: its data goes on to the preview, where it is photographed. */
        override fun onTemplateSaved() { worldPresenter.actionUnits?.let(buildCreationViewModel::onAddTemplateToCollectionClick) }
        // Deleting and rotating templates do nothing.
        override fun onTemplateDeleted() {}
        override fun onTemplateRotateLeft() {}
        override fun onTemplateRotateRight() {}
        /** The online count: who is in the world. */
        override fun onControlsReset() = runOnUiThread {
            router?.pushController(RouterTransaction.with(WorldOnlineListController(bundleOf("WORLD_TITLE" to intent.getStringExtra("app.zaltavan.KEY_WORLD_TITLE")))))
        }
    }

    /**
     * The screens over the world hand on what they don't handle: the colour picked for the blocks, the building picked in the
     * library, the end of saving a building (saved: the selection shows as the building by its title; else backed out),
     * another world (a profile's, opened over this one): this one is left as the menu leaves it, and the screen that opened it opens that one.
     */
    override fun dispatchEvent(event: AlertContent) = when (event) {
        is IntPair -> findViewById<WorldSurfaceView>(ViewIds.worldSurface).setMaterialId(event.first, event.second)
        is BuildTemplateCreatedResult -> contentResolver.openInputStream(event.dataUri)!!.use { renderer.loadBuildTemplate(it.readBytes()) }
        is ContentWithUri -> with(event.info) {
            // Returns `ConnectionStatus.OK.code` with the other world's URI and connection data.
            // These include the asset and title keys that this activity itself reads from its
            // intent.
            setResult(ConnectionStatus.OK.code, Intent().setData(event.uri).putExtra("app.zaltavan.KEY_WORLD_ADDRESS", connectionUri)
                .putExtra("app.zaltavan.KEY_WORLD_ID", connectionId).putExtra("app.zaltavan.KEY_WORLD_ASSET", assetName).putExtra("app.zaltavan.KEY_WORLD_TITLE", title)
                .putExtra("app.zaltavan.KEY_WORLD_CAN_BUILD", isBuildable).putExtra("app.zaltavan.KEY_WORLD_IS_OWNER", isOwner).putExtra("app.zaltavan.KEY_WORLD_TOKEN", token))
            // Leaves through the same path as the menu, so an owner's thumbnail is still saved
            // before finishing.
            leave()
        }
        is BuildTemplateCreationEvent.ShowTitle -> { endBuildTemplateCreation(); modeController.selectTemplate(event.title, isLandscape()) }
        is BuildTemplateCreationEvent.Idle -> endBuildTemplateCreation()
        else -> super.dispatchEvent(event)
    }

    /** The creation's screens close back to the world, and its view model forgets the building. */
    private fun endBuildTemplateCreation() {
        // Clears every screen over the world with no change handler.
        router?.setBackstack(emptyList(), null)
        // `reset` is launched because it suspends.
        launch { buildCreationViewModel.reset() }
    }

    /** The world asks for the microphone itself (onMuteToggled), not through requestPermission. */
    override fun onPermissionDenied(permission: ScreenAction.SettingsPermission) {}

    /**
     * The request code is ignored, and only the first result counts. An empty result array gives
     * null, which is treated as not granted.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) worldPresenter.updateAvatarState()
    }

    // ─── Клиент ──────────────────────────────────────────────────────────
    private fun setupClient(client: WorldClient) {
        // Collection continues until the activity scope is cancelled. Each value updates both the
        // controls state and the build button's visibility.
        launch {
            client.connectedFlow.collect { isConnected ->
                controlsState = controlsState.copy(isConnected = isConnected)
                buildingModeController.onBuildingModeChanged(isConnected)
            }
        }
    }

    // ─── Поверхность рендера ─────────────────────────────────────────────
    private fun setupSurface(renderer: WorldRenderer) {
        launch {
            // The colours load in the background, so the renderer may start drawing before they
            // arrive.
            renderer.setupMaterialColors(worldBundleLoader.getBuildShapeColors())
        }
    }

    // ─── Мир ─────────────────────────────────────────────────────────────
    private suspend fun setupWorld(worldName: String) {
        val rootView = findViewById<FrameLayout>(ViewIds.l8)
        // Posted to the root view, so the wait starts only after the current main-thread work has
        // run.
        rootView.post(Runnable {
            launch {
                // Ждём, пока стек роутера не опустеет
                waitForEmptyBackstack(0L) {}
                // Once the stack is empty, the idle runnable fires 3000 ms later on the same root
                // view.
                findViewById<FrameLayout>(ViewIds.l8).postDelayed(idleRunnable, 3000L)
            }
        })
    }
}
