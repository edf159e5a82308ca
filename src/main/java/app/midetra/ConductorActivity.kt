/*
 * Runs the app's single screen host. onCreate builds the view tree, with a content frame where the
 * Conductor router lives and alertContainer for modals and overlays, and on a fresh start picks
 * the root screen from the login setting. Requests from the two view models arrive as queues of
 * AlertContent; drain empties each queue into handleEvent, which navigates, starts the world
 * activity, toggles progress or falls back to dispatchEvent. Intents, at launch and through
 * onNewIntent, go through handleIntent. Popup bubbles are kept one at a time in bubble, and back
 * presses close an open bubble before the router sees them.
 */
package app.midetra

import android.app.NotificationManager
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.children
import androidx.core.view.doOnLayout
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import app.midetra.activity.base.BaseActivity
import app.midetra.data.AppSettings
import app.midetra.domain.model.WorldConnectionInfo
import app.midetra.domain.model2.NotificationAction
import app.midetra.domain.model2.NotificationModel
import app.midetra.events2.Alert
import app.midetra.events2.AlertContent
import app.midetra.events2.AppUpdate
import app.midetra.events2.ContentWithUri
import app.midetra.events2.GoToNextScreen
import app.midetra.events2.GoToPath
import app.midetra.events2.GoToWorld
import app.midetra.events2.LoadingEvent
import app.midetra.events2.OpenLink
import app.midetra.keyboard.StickerBoardController
import app.midetra.navigation.Destination
import app.midetra.navigation.DestinationsKt
import app.midetra.navigation.RouteIntent
import app.midetra.navigation.ScreenAction
import app.midetra.newmessage.IntentDestinationParser
import app.midetra.screens.base.BaseController
import app.midetra.screens.base.NavigationTransitionsKt
import app.midetra.screens.base.OrientationChangeListener
import app.midetra.screens.base.ProgressViewHelper
import app.midetra.screens.base.RouteNavigator
import app.midetra.screens.base.RouterExtensionsKt
import app.midetra.view.ChangeHandlerProvider
import app.midetra.view.notification.NotificationContainer
import app.zaltavan.WorldIntent
import app.zaltavan.popup.PermissionPopup
import com.bluelinelabs.conductor.ChangeHandlerFrameLayout
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import io.magic.common.util.safeStartActivity
import io.magic.views.AvatarEditContent
import io.magic.views.AvatarEditEvent
import io.magic.views.AvatarEditOverlay
import io.magic.views.BottomPopupView
import io.magic.views.TintHelper
import io.magic.views.TintSource
import io.magic.views.ViewState
import io.magic.views.popup.MenuView
import io.magic.views.popup.PopupBubble
import io.magic.views.popup.PopupController
import io.magic.views.popup.TextSelectionMenu
import java.util.Queue
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.onEach
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The one activity: hosts the Conductor router under [ChangeHandlerProvider], starts on Home when
 * the user is logged in and on Start otherwise, and carries out what [ConductorActivityViewModel]
 * and the screens ask of it (navigation, alerts, popups, progress, system UI).
 */
class ConductorActivity : BaseActivity(), PopupController, RouteNavigator {

    private val viewModel: ConductorActivityViewModel by viewModel()
    private val notificationsViewModel: NotificationsViewModel by viewModel()
    private val settings: AppSettings by inject()

    private lateinit var router: Router
    private lateinit var root: ChangeHandlerProvider
    private lateinit var alertContainer: FrameLayout
    /**
     * Takes root as a lambda rather than a value, because this field is set up with the activity,
     * before onCreate assigns the lateinit root.
     */
    private val progressHelper = ProgressViewHelper { root }
    /**
     * Made on first use, by showBubble or getPopupContainerFor, and then reused for every bubble.
     */
    private val popupContainer by lazy { FrameLayout(this) }
    /**
     * The open bubble, or null when none is open; isShowing and setAnchorOffset read it, while
     * showBubble and dismissPopup change it.
     */
    private var bubble: PopupBubble? = null
    /**
     * Holds the latest system-bar insets and is an empty Rect until the insets listener first
     * runs. Because it is a StateFlow, it hands each new collector the current value and doesn't
     * repeat an equal Rect.
     */
    private val insets = MutableStateFlow(Rect())

    /** The system bars' insets, as they change. */
    val insetsFlow: Flow<Rect> get() = insets

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        root = ChangeHandlerProvider(this)
        // The router is attached to this frame below, so screens live in content while modals go
        // into alertContainer.
        val content = ChangeHandlerFrameLayout(this)
        // the permission popup fades a tint behind it, as the world's layout holds one
        alertContainer = FrameLayout(this).apply { addView(View(context).apply { id = R.id.world_popup_behind_tint; alpha = 0f; setBackgroundResource(R.color.dark30) }) }
        root.showAlert(content, alertContainer)
        setContentView(root)
        // Copies the four system window insets into insets on each pass, so insetsFlow emits them,
        // and returns windowInsets unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(root) { _, windowInsets ->
            insets.value = Rect(
                windowInsets.systemWindowInsetLeft, windowInsets.systemWindowInsetTop,
                windowInsets.systemWindowInsetRight, windowInsets.systemWindowInsetBottom
            )
            windowInsets
        }
        // Given savedInstanceState, the router restores its back stack after recreation, which is
        // why a root is chosen only when the router has none.
        router = Conductor.attachRouter(this, content, savedInstanceState)
        router.addChangeListener(OrientationChangeListener())
        if (!router.hasRootController()) {
            val start = if (settings.isAuthorized) Destination.Home() else Destination.OnboardingDestination.OnboardingStart
            RouterExtensionsKt.setRootController(router, DestinationsKt.toController(start), false, null)
        }
        // Both view models deliver events as queues through LiveData, and drain empties each queue
        // as it arrives.
        viewModel.events.observe(this, Observer { queue -> drain(queue) })
        notificationsViewModel.events.observe(this, Observer { queue -> drain(queue) })
        root.notificationContainer.addListener(object : NotificationContainer.Listener {
            override fun onShow(notification: NotificationModel) = notificationsViewModel.onDismiss(notification)
            override fun onDismiss(notification: NotificationModel) = notificationsViewModel.onClick(notification)
            override fun onHide(notification: NotificationModel, byUser: Boolean) = notificationsViewModel.markAsRead(notification)
        })
        // A prepared notification is shown, and an updated one is dismissed by its id.
        notificationsViewModel.preparedNotification.observe(this, Observer { root.notificationContainer.show(it) })
        notificationsViewModel.updatedNotification.observe(this, Observer { root.notificationContainer.dismissById(it.id) })
        viewModel.onCreateHook()
        // Runs only on a fresh create: after recreation the launch intent was already handled, and
        // handling it again would repeat its navigation.
        if (savedInstanceState == null) handleIntent(intent)
    }

    /**
     * Intents that reach the running activity take the same path as the launch intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    /** A screen to open (RouteIntent), a tapped notification, something shared into the app, or a deep link. */
    private fun handleIntent(intent: Intent) {
        // Checked in order, and the first match wins, so only an intent with no matching action
        // falls through to the deep-link branch.
        when {
            intent.action == RouteIntent::class.java.name -> {
                // typed, so that Kotlin reads the Java static field Companion and not the class
                val routes: RouteIntent.Companion = RouteIntent.Companion
                pushController(routes.resolveController(intent))
            }
            // Only the id extra, which is 0 when absent, and the parcelled action come from the
            // intent; the model's other fields are filled with zero and empty values. With no
            // action extra, nothing happens.
            intent.action == "app.midetra.utils.notifications.ACTION_NOTIFICATION" ->
                intent.getParcelableExtra<NotificationAction>("app.midetra.utils.notifications.KEY_NOTIFICATION_ACTION")?.let {
                    notificationsViewModel.onClick(NotificationModel(intent.getLongExtra("app.midetra.utils.notifications.KEY_NOTIFICATION_ID", 0L), 0L, "", "", "", 0L, it))
                }
            // Both single and multiple shares go through the parser; if it returns null, the share
            // is ignored.
            intent.action == Intent.ACTION_SEND || intent.action == Intent.ACTION_SEND_MULTIPLE ->
                IntentDestinationParser.INSTANCE.parse(this, intent)?.let { viewModel.handleShare(it) }
            else -> intent.data?.let { viewModel.handleDeepLinks(eventDispatcher.findMatchingActions(it)) }
        }
    }

    /**
     * Takes the LiveData value untyped, acts only on a Queue and polls it until it is empty.
     * Because the queue is emptied, a LiveData that hands the same queue to a new observer, as
     * after a rotation, replays nothing. The cast doesn't check element types.
     */
    private fun drain(queue: Any?) {
        @Suppress("UNCHECKED_CAST")
        (queue as? Queue<AlertContent>)?.let { while (it.isNotEmpty()) it.poll()?.let(::handleEvent) }
    }

    /**
     * Navigation, world launch, progress and modal alerts are handled here; every other event goes
     * to dispatchEvent.
     */
    private fun handleEvent(event: AlertContent) {
        when (event) {
            is GoToNextScreen -> pushController(
                DestinationsKt.toController(event.destination),
                NavigationTransitionsKt.toChangeHandler(event.destination.transition)
            )
            is GoToPath -> RouterExtensionsKt.routeToPath(router, event.path)
            is GoToWorld -> startActivityForResult(WorldIntent(this, event.asset, event.title, event.isWorldOwner, event.uri), WORLD_REQUEST)
            is LoadingEvent.Started -> showProgress()
            is LoadingEvent.Finished -> hideProgress()
            is Alert -> showModal(event.layoutRes, bind = { _, state -> event.onAction(state) }, setupView = event::bind)
            else -> dispatchEvent(event)
        }
    }

    /** A screen's world connection info (world card, invitation, profile): probe the world, then open it; a link (settings, an advert) opens as a page; the settings' update runs the store's update flow. */
    override fun dispatchEvent(event: AlertContent) =
        if (event is ContentWithUri) viewModel.openWorldConnection(event.info, event.uri)
        else if (event is OpenLink) safeStartActivity(Intent(Intent.ACTION_VIEW, Uri.parse(event.url)))
        else if (event is AppUpdate) viewModel.requestAppUpdate(this) else super.dispatchEvent(event)

    override fun onStart() {
        super.onStart()
        viewModel.onActivityStart()
    }

    override fun onResume() {
        super.onResume()
        viewModel.onActivityResume()
    }

    override fun onStop() {
        // The view model is told before the activity's own stop work runs.
        viewModel.onActivityStop()
        super.onStop()
    }

    /** The world activity finishes with a ConnectionStatus code, or none when the user leaves; with OK, the world to open next. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every world result code reaches the view model, whether or not data came back.
        if (requestCode == WORLD_REQUEST) viewModel.onWorldError(resultCode)
        // When the world activity returns an address, the next world is opened through
        // dispatchEvent as a ContentWithUri, with Uri.EMPTY if the result has no data uri.
        if (requestCode == WORLD_REQUEST && data != null) data.getParcelableExtra<Uri>("app.zaltavan.KEY_WORLD_ADDRESS")?.let {
            dispatchEvent(ContentWithUri(WorldConnectionInfo(it, data.getStringExtra("app.zaltavan.KEY_WORLD_ID"), data.getStringExtra("app.zaltavan.KEY_WORLD_ASSET"),
                data.getStringExtra("app.zaltavan.KEY_WORLD_TITLE"), data.getBooleanExtra("app.zaltavan.KEY_WORLD_CAN_BUILD", false),
                data.getBooleanExtra("app.zaltavan.KEY_WORLD_IS_OWNER", false), data.getStringExtra("app.zaltavan.KEY_WORLD_TOKEN")), data.data ?: Uri.EMPTY))
        }
    }

    override fun onBackPressed() {
        // Back first closes an open bubble, then lets the router pop a screen; the activity's
        // default back runs only when neither did anything.
        if (!isDismissed() && !router.handleBack()) super.onBackPressed()
    }

    fun showProgress() = progressHelper.showProgressViews()

    fun hideProgress() = progressHelper.hideProgressViews()

    /** Closes the alerts and popups over the screen. */
    fun dismissAlerts() {
        // The popup views are collected into a list first, so the loop walks a fixed snapshot
        // instead of the live children.
        alertContainer.children.filterIsInstance<BottomPopupView>().toList().forEach { it.dismiss() }
        dismissPopup()
    }

    /**
     * Returns false below Android P, and also while the decor view isn't attached and
     * rootWindowInsets is null.
     */
    fun isCutoutEnabled(): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && window.decorView.rootWindowInsets?.displayCutout != null

    /** Shows [layout] as a modal at the bottom; [bind] gets the state it is left in. */
    fun showModal(
        @LayoutRes layout: Int,
        message: Any? = null,
        bind: (BottomPopupView, ViewState) -> Unit,
        setupView: (View) -> Unit
    ) {
        // setupView runs on the popup before it is shown in alertContainer, so any views it
        // changes are ready on first display.
        val popup = BottomPopupView(this, layout, message, bind)
        setupView(popup)
        popup.show(alertContainer)
    }

    /** Shows an avatar-edit popup of [layout] over the screen, with [highlightView] lit above the rest. */
    fun showPopup(
        @LayoutRes layout: Int,
        content: AvatarEditContent,
        highlightView: View? = null,
        bind: (AvatarEditOverlay, AvatarEditEvent) -> Unit
    ) {
        // A highlight set here is removed before bind sees each event; without highlightView,
        // neither step happens.
        highlightView?.let { lazyView.highlightView(it) }
        showOverlay(layout, content, null) { overlay, event ->
            if (highlightView != null) lazyView.removeHighlight()
            bind(overlay, event)
        }
    }

    /** [showPopup] over the tinted screen. */
    fun showTintedPopup(@LayoutRes layout: Int, content: AvatarEditContent, bind: (AvatarEditOverlay, AvatarEditEvent) -> Unit) =
        showOverlay(layout, content, TintHelper, bind)

    private fun showOverlay(layout: Int, content: AvatarEditContent, tint: TintSource?, bind: (AvatarEditOverlay, AvatarEditEvent) -> Unit) {
        // tint is null for showPopup and TintHelper for showTintedPopup. For Deletable content,
        // the alternative button shows only when canDelete is true.
        AvatarEditOverlay().show(layout, alertContainer, tint, bind) { popup ->
            if (content is AvatarEditContent.Deletable) {
                popup.findViewById<View>(R.id.actionAlternativeButton)?.isVisible = content.canDelete
            }
        }
    }

    /** Asks the user to grant a denied permission in the system settings. */
    override fun onPermissionDenied(permission: ScreenAction.SettingsPermission) {
        // The popup's action opens this app's details page in the system settings, found by its
        // package name.
        PermissionPopup(alertContainer).showPermissionPopup(permission, false) {
            startActivity(Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, android.net.Uri.fromParts("package", packageName, null)))
        }
    }

    /**
     * The same handler animates both push and pop, and the transaction is tagged with the
     * controller's tag; a null handler is passed through as is.
     */
    fun pushController(controller: BaseController, handler: ControllerChangeHandler? = null) {
        router.pushController(
            RouterTransaction.with(controller).tag(controller.tag).pushChangeHandler(handler).popChangeHandler(handler)
        )
    }

    fun showController(controller: BaseController, handler: ControllerChangeHandler?) = pushController(controller, handler)

    /** The sticker board opens over the screen, which stays beneath it. */
    fun showStickerBoard(controller: StickerBoardController) = pushController(controller, FadeChangeHandler(false))

    override fun routeTo(
        controller: BaseController,
        pushHandler: ControllerChangeHandler?,
        popHandler: ControllerChangeHandler?,
        requirePermissions: List<String>,
        keepHistory: Boolean,
        replace: Boolean
    ) {
        // With replace, the current screen is swapped and requirePermissions and keepHistory go
        // unused. Otherwise, a request for CAMERA and RECORD_AUDIO with CAMERA already granted
        // passes only RECORD_AUDIO.
        if (replace) RouterExtensionsKt.replaceCurrent(router, controller, pushHandler, popHandler)
        // a permission already granted is not asked again, as BaseController.routeTo does
        else RouterExtensionsKt.routeWithPermissions(router, controller, pushHandler, popHandler,
            requirePermissions.filter { checkSelfPermission(it) != android.content.pm.PackageManager.PERMISSION_GRANTED }, keepHistory)
    }

    fun restoreSystemUi() {
        // Setting only LAYOUT_STABLE clears the hide-navigation and immersive flags that
        // hideNavigation sets.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    fun hideNavigation() {
        // Hides the navigation bar and extends the layout under it; IMMERSIVE_STICKY lets a swipe
        // show the bar briefly without clearing these flags.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    /** The update a screen found required: run the store's update flow. */
    fun onUpdateSucceeded() = viewModel.requestAppUpdate(this)

    /**
     * Brings the bars back before leaving a screen, so a screen that called hideNavigation doesn't
     * leave them hidden.
     */
    fun onBeforeNavigateBack() = restoreSystemUi()

    fun onAccountDeleted() {
        // Removes every notification this app has posted; if the manager can't be obtained,
        // nothing happens.
        ContextCompat.getSystemService(this, NotificationManager::class.java)?.cancelAll()
    }

    fun setWindowBackgroundColor() {
        window.setBackgroundDrawableResource(R.color.dark)
    }

    // PopupController: one bubble at a time, in a panel over the window.

    private fun showBubble(popup: PopupBubble) {
        // Any open bubble is removed first, so at most one is ever in popupContainer.
        dismissPopup()
        bubble = popup
        // The bubble is added invisible at the raw point, since its centred position needs its
        // measured width and height.
        popup.visibility = View.INVISIBLE
        popupContainer.addView(popup, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        popup.x = popup.options.point.x
        popup.y = popup.options.point.y
        popup.doOnLayout {
            // Centres the bubble on point.x but keeps it from going left of bounds.left. For
            // example, point.x 300 and width 200 give x 200, while point.x 50 gives -50, which is
            // raised to a bounds.left of 16. With Anchor.UP, the bottom edge sits on point.y: y
            // 500 and height 120 give 380.
            popup.x = (popup.options.point.x - it.width / 2f).coerceAtLeast(popup.options.bounds.left)
            if (popup.options.anchor == PopupBubble.Anchor.UP) popup.y = popup.options.point.y - it.height
        }
        // Posted to root, so it runs on the main thread after this call returns.
        root.post(WindowAttachRunnable(this, ViewGroup.LayoutParams.MATCH_PARENT, popup))
    }

    override fun attachToInput(editText: EditText, options: PopupBubble.BubbleOptions) =
        showBubble(TextSelectionMenu(editText, { dismissPopup() }, options))

    override fun addViews(options: PopupBubble.BubbleOptions, views: Iterable<View>) =
        showBubble(MenuView(this, options).apply { views.forEach { addItem(it) } })

    override fun setAnchorOffset(options: PopupBubble.BubbleOptions, offset: Int) {
        // Moves the bubble only when options match those of the open bubble; options from any
        // other bubble change nothing.
        bubble?.takeIf { it.options == options }?.translationY = offset.toFloat()
    }

    override fun observeSelection(options: PopupBubble.BubbleOptions, items: Iterable<MenuView.MenuItem>): Flow<Int> {
        // The flow is made before the menu is shown. Each index it emits closes the bubble, which
        // happens only while the caller collects it.
        val menu = MenuView(this, options)
        val selection = menu.createItemsFlow(items)
        showBubble(menu)
        return selection.onEach { dismissPopup() }
    }

    /** Closes the bubble if one is open; true when it did. */
    override fun isDismissed(): Boolean = isShowing().also { if (it) dismissPopup() }

    override fun isShowing(): Boolean = bubble != null

    override fun dismissPopup() {
        bubble?.let { popupContainer.removeView(it) }
        bubble = null
    }

    companion object {
        /**
         * Request code for the world activity; onActivityResult acts only on results that carry
         * it.
         */
        private const val WORLD_REQUEST = 200

        /** The panel that popup bubbles are shown in. */
        @JvmStatic
        fun getPopupContainerFor(activity: ConductorActivity): View = activity.popupContainer
    }
}
