/*
 * Base for Conductor screens that turns controller view callbacks into an AndroidX Lifecycle and
 * owns a coroutine scope and a ViewModelStore. Controller hooks drive lifecycleRegistry. View
 * creation runs onViewReady before ON_START, and onViewReady registers the view-model event
 * observer and the soft-input mode. View teardown cancels running coroutines before ON_STOP.
 * Events drained from viewModel.events go through handleEvent to alerts, navigation, sharing,
 * toasts, popups or the activity, except DialogEvents that arrive before the enter change ends,
 * which wait in tooltipsQueue until onChangeEnded. Progress is shown through ProgressViewHelper
 * after a delay that hideProgress can cancel.
 */
package app.midetra.screens.base

import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.Guideline
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelStore
import app.midetra.ConductorActivity
import app.midetra.activity.base.BaseActivity
import app.midetra.events2.Alert
import app.midetra.events2.AlertContent
import app.midetra.events2.DialogEvent
import app.midetra.events2.EventQueueLiveData
import app.midetra.events2.ExitEvent
import app.midetra.events2.GoToNextScreen
import app.midetra.events2.LoadingEvent
import app.midetra.events2.MessageEvent
import app.midetra.events2.NavEventBase
import app.midetra.events2.ShareEvent
import app.midetra.events2.ShowPopup
import app.midetra.navigation.toController
import app.midetra.util.InsetType
import app.midetra.util.alignTopGuideline
import app.midetra.view.ViewHighlighter
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.ControllerChangeType
import com.bluelinelabs.conductor.RouterTransaction
import io.magic.common.util.AppDispatchers
import io.magic.views.AvatarEditEvent
import io.magic.views.popup.PopupController
import java.util.LinkedList
import java.util.Queue
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.android.extensions.LayoutContainer
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.analytics.AnalyticsEvent.ScreenEvent.ScreenClose
import app.analytics.AnalyticsEvent.ScreenEvent.ScreenOpen
import app.analytics.EventTracker2
import platform.core.toast.ToastFactory
import app.midetra.screens.base.ControllerExtensionsKt.hasPermissions
import app.midetra.screens.base.ControllerExtensionsKt.plural
import app.midetra.screens.base.ControllerExtensionsKt.shareFiles
import app.midetra.screens.base.ControllerExtensionsKt.shareText
import app.midetra.screens.base.ControllerExtensionsKt.showAlert
import app.midetra.screens.base.ControllerExtensionsKt.showPopup
import app.midetra.screens.base.RouterExtensionsKt.routeWithPermissions

/**
 * Subclasses supply the layout to inflate, a tag used for analytics and popToTag, the view model
 * whose events are observed, and navigateTo for GoToNextScreen events.
 */
abstract class BaseController(
  @LayoutRes private val layoutRes: Int, val tag: String, bundle: Bundle? = null
) : Controller(bundle), LayoutContainer, LifecycleOwner, CoroutineScope, RouteNavigator {

  open val guideline: Guideline? = null
  /**
   * Cleared only in onDestroy, so view models kept here live across view destruction and
   * recreation.
   */
  val viewModelStore: ViewModelStore = ViewModelStore()

  /**
   * Passed with instanceId to putSoftInputMode when the view is ready; subclasses may override it.
   */
  protected open val defaultLimit: Int = 16
  /**
   * Parent of every coroutine in this scope; as a supervisor, one failing child does not cancel
   * the others, and cancelChildren on view teardown leaves the job itself active for the next
   * view.
   */
  private val supervisorJob: CompletableJob = SupervisorJob()
  /**
   * True from the end of an enter change until view destruction; while false, DialogEvents are
   * held in tooltipsQueue.
   */
  private var entered = false
  /**
   * While non-null, showProgress starts nothing new, even after the delayed show has finished.
   */
  private var launchJob: Job? = null
  private var cache: HashMap<Any, Any>? = HashMap()
  private val lifecycleRegistry: LifecycleRegistry = LifecycleRegistry(this)
  private val tooltipsQueue = LinkedList<DialogEvent>()
  /**
   * The lambda reads rootView on every call, so the helper works on the current view, or does
   * nothing when there is none.
   */
  private val progressHelper = ProgressViewHelper { rootView }
  private val contextProvider = PickerFlowProvider { activity }

  /**
   * In a context sum later elements replace earlier ones with the same key, so if
   * AppDispatchers.dispatcher() returns a dispatcher it takes the place of
   * Dispatchers.Main.immediate.
   */
  final override val coroutineContext: CoroutineContext = Dispatchers.Main.immediate +
      supervisorJob + AppDispatchers.dispatcher() +
      CoroutineName(this::class.java.simpleName + "-scope")

  /**
   * Throws if the activity is not a ConductorActivity; conductorActivityOrNull returns null
   * instead.
   */
  val conductorActivity
    get() = activity as ConductorActivity

  val baseActivity
    get() = activity as? BaseActivity

  val conductorActivityOrNull
    get() = activity as? ConductorActivity

  open val rootView get() = view

  val activityView: ViewHighlighter? get() = baseActivity?.lazyView

  /**
   * Uses the activity when it is a ConductorActivity, otherwise the picker flow provider, which
   * resolves the activity lazily.
   */
  val progressView: PopupController get() = conductorActivityOrNull ?: contextProvider

  override val containerView: View? get() = view

  override fun getLifecycle(): Lifecycle = lifecycleRegistry

  init {
    // Lifecycle order: CREATE before inflation, START after it, RESUME on attach, PAUSE before
    // detach, STOP before view destruction and DESTROY after it.
    addLifecycleListener(object : LifecycleListener() {
      override fun postAttach(controller: Controller, view: View) {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
      }

      override fun postCreateView(controller: Controller, view: View) {
        // Runs while the lifecycle is only CREATED, so LiveData observers registered here become
        // active once ON_START follows.
        onViewReady(view)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
      }

      override fun postDestroyView(controller: Controller) {
        // LiveData removes observers bound to this owner at DESTROYED, so each new view registers
        // fresh ones in onViewReady.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
      }

      override fun preDetach(controller: Controller, view: View) {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
      }

      override fun preCreateView(controller: Controller) {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
      }

      override fun preDestroyView(controller: Controller, view: View) {
        // Cancels coroutines launched for the old view while it still exists, including a pending
        // showProgress.
        supervisorJob.cancelChildren()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
      }
    })
  }

  protected abstract val viewModel: BaseViewModel

  protected abstract fun navigateTo(
    controller: BaseController, changeHandler: ControllerChangeHandler?
  )

  /** Pushes the screen onto the activity's router, as ConductorActivity.pushController does; over a world, onto this screen's router. */
  open fun pushController(controller: BaseController, changeHandler: ControllerChangeHandler? = null) =
    conductorActivityOrNull?.pushController(controller, changeHandler)
      ?: router.pushController(RouterTransaction.with(controller).tag(controller.tag).pushChangeHandler(changeHandler).popChangeHandler(changeHandler))

  /**
   * Returns what Router.popToTag reports, which is false when no controller in the backstack
   * carries the tag.
   */
  protected open fun goBackTo(
    tag: String, transition: ControllerChangeHandler? = null
  ): Boolean = router.popToTag(tag, transition)

  protected open fun popCurrentIfNotEmpty(): Boolean {
    // When the backstack is empty, popCurrentController is not called and the result is false.
    return if (router.backstack.isNotEmpty()) {
      router.popCurrentController()
    } else {
      false
    }
  }

  override fun routeTo(
    controller: BaseController,
    transition: ControllerChangeHandler?,
    entryTransition: ControllerChangeHandler?,
    requirePermissions: List<String>,
    replaceCurrent: Boolean,
    reduceDuplicateAfterChange: Boolean,
  ) {
    // Runs the router's duplicate reduction for the target tag before routing, only when asked.
    if (reduceDuplicateAfterChange) {
      RouterExtensionsKt.reduceDuplicateAfterChange(router, controller.tag)
    }
    routeWithPermissions(
      router, controller, transition, entryTransition,
      if (hasPermissions(this, requirePermissions)) emptyList() else requirePermissions,
      replaceCurrent
    )

  }

  private fun cancelLaunchJob() {
    launchJob?.cancel()
    launchJob = null
  }

  open fun clearCache() {
    cache?.clear()
  }

  /**
   * Each emission drains the queue completely. DialogEvents that arrive before the enter change
   * has ended are set aside in tooltipsQueue, and every other event goes straight to handleEvent.
   */
  protected fun observeEventsQueue(eventsQueue: EventQueueLiveData) = eventsQueue
    .observe(this, Observer { alertsQueue ->
      (alertsQueue as? Queue<AlertContent>)?.let {
        while (it.isNotEmpty()) {
          it.poll()?.let { event ->
            if (event is DialogEvent && !entered) tooltipsQueue.add(event)
            else handleEvent(event)
          }
        }
      }
    })

  protected open fun observeDefaultEvents() {
    observeEventsQueue(viewModel.events)
  }

  protected open fun handleEvent(event: AlertContent) {
    // A navigation event first clears visible alerts and the progress indicator, so they do not
    // outlast the screen change.
    if (event is NavEventBase) {
      conductorActivityOrNull?.dismissAlerts()
      hideProgress()
    }
    when (event) {
      is Alert -> showAlert(this, event)
      is GoToNextScreen -> navigateTo(
        event.destination.toController(), NavigationTransitionsKt.toChangeHandler(event.destination.transition)
      )
      is ExitEvent -> popCurrentIfNotEmpty()
      is LoadingEvent -> handleNavigation(event)
      is ShareEvent -> handleShare(event)
      is MessageEvent -> showMessage(event)
      is ShowPopup -> showPopup(this, event.popup, ::onPopupAction)
      else -> (activity as BaseActivity).dispatchEvent(event)
    }
  }

  private fun handleNavigation(event: LoadingEvent) {
    when (event) {
      //todo fixme hardcode
      is LoadingEvent.Started -> goBackTo("home")
      is LoadingEvent.Finished -> goBackTo("ChatController", FadeTransition.create())
    }
  }

  private fun handleShare(event: ShareEvent) {
    when (event) {
      is ShareEvent.Text -> shareText(this, event.text)
      is ShareEvent.Files -> shareFiles(this, event.files)
    }
  }

  private fun showMessage(alert: MessageEvent) {
    val toast =
      if (alert.args.isNotEmpty()) {
        val resolvedMessage = try {
          // With args, the string resource is used as a format; e.g. "%d left" with args [3] gives
          // "3 left".
          String.format(resources?.getString(alert.messageResId) ?: "", *alert.args)
        } catch (ex: Resources.NotFoundException) {
          // a missing string resource means the id points to a plural; the first argument is the count
          val count = alert.args.first() as Int
          // E.g. args [5, "photos"] pass 5 as the count and "photos" as the only format argument;
          // a first argument that is not an Int throws here.
          plural(this, alert.messageResId, count, *(alert.args.drop(1).toTypedArray()))
        }
        ToastFactory.fromText(requireNotNull(activity), resolvedMessage, alert.duration)
      } else {
        // Without args the resource id is shown as is.
        ToastFactory.fromResource(requireNotNull(activity), alert.messageResId, alert.duration)
      }
    toast.show()
  }

  protected open fun onPopupAction(action: AvatarEditEvent) {
  }

  protected fun applyStatusBar(type: PermissionRequest) {
    (activity as BaseActivity).requestPermission(type)
  }

  open fun onCreated() {}

  override fun onAttach(view: View) {
    EventTracker2.track(ScreenOpen(tag))
    // Aligns the optional top guideline against the display cutout; this requires the activity to
    // be a ConductorActivity.
    guideline?.let { it.alignTopGuideline(InsetType.CUTOUT, conductorActivity.isCutoutEnabled()) }
  }

  override fun onChangeEnded(
    changeHandler: ControllerChangeHandler,
    changeType: ControllerChangeType
  ) {
    // Only enter changes release buffered dialogs, and pollLast replays them newest first.
    if (changeType.isEnter) {
      entered = true
      while (tooltipsQueue.isNotEmpty()) handleEvent(tooltipsQueue.pollLast())
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup,
    savedViewState: Bundle?
  ): View {
    // attachToRoot is false because Conductor adds the returned view to the container itself.
    return inflater.inflate(layoutRes, container, false)
  }

  override fun onDestroy() {
    super.onDestroy()
    viewModelStore.clear()
  }

  override fun onDestroyView(view: View) {
    // Reset so that dialogs for the next view wait for its enter change again.
    entered = false
    // Undoes the putSoftInputMode made in onViewReady for this instance.
    baseActivity?.removeSoftInputMode(instanceId)
    cancelLaunchJob()
    super.onDestroyView(view)
    clearCache()
  }

  override fun onDetach(view: View) {
    EventTracker2.track(ScreenClose(tag))
    super.onDetach(view)
  }

  protected open fun onViewReady(view: View) {
    baseActivity?.putSoftInputMode(instanceId, defaultLimit)
    observeDefaultEvents()
  }

  open fun hideProgress() {
    // Resets launchJob, so the next showProgress can start a new delayed show.
    cancelLaunchJob()
    progressHelper.hideProgressViews()
  }

  open fun showProgress() {
    if (launchJob == null) {
      // Runs in this controller's scope, so view teardown cancels it too.
      launchJob = launch(
        EmptyCoroutineContext
      ) {
        // If hideProgress is called within these 300 ms, the job is cancelled and the progress
        // views never appear.
        delay(300)
        progressHelper.showProgressViews()
      }
    }
  }

  companion object
}
