/*
 * Hosts three tab screens (avatars, messenger, discover) in a child router under a collapsing app
 * bar with a bottom nav bar. The selected tab id lives in the controller's args, so it survives
 * recreation, and selecting a tab reorders the child backstack so that tab's controller is on top.
 * The toolbar title, the unread badge, the avatar image and a per-tab expanded state of the app
 * bar follow the active tab and the view state. Alerts arrive as a queue from an activity-scoped
 * view model; the observer is added in onContextAvailable and removed in onDestroy. Back presses
 * go to the top child first, then fall back to the discover tab.
 */
package app.midetra.home2

import android.Manifest.permission.CAMERA
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelStoreOwner
import app.midetra.R
import app.midetra.R.id.home_navigation_avatars
import app.midetra.R.id.home_navigation_discover
import app.midetra.R.id.home_navigation_messenger
import app.midetra.ViewIds
import app.midetra.events2.AlertContent
import app.midetra.face_scan.FaceScanController
import app.midetra.navigation2.DestinationWrapper
import app.midetra.navigation.Destination
import app.midetra.navigation.toController
import app.midetra.onboarding.ControllerContract
import app.midetra.onboarding2.FinishOnboardingEvent
import app.midetra.onboarding2.SetUserInfoViewModel
import app.midetra.screens.base.BaseController
import app.midetra.screens.base.ChangeListenerAdapter
import app.midetra.screens.base.ScreenTransitions
import app.midetra.screens.base.asTransaction
import app.midetra.screens.base.doOnViewAttach
import app.midetra.screens.base.getString2
import app.midetra.screens.base.getTopController
import app.midetra.screens.base.replaceCurrent
import app.midetra.screens.base.routeTo
import app.midetra.screens.base.viewModel
import app.midetra.worlds.create.CreateWorldController
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.Router
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import io.magic.common.MagicDraweeView
import io.magic.common.postprocess.TransparentCropPostprocessor
import io.magic.common.util.clicks
import io.magic.common.util.debounce
import io.magic.views.navbar.MagicNavBar
import java.util.Queue
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.androidx.viewmodel.ext.android.getViewModel

class HomeController(bundle: Bundle? = null) :
        BaseController(R.layout.controller_home, "home", bundle) {

  /**
   * Computed once, on first use, from the avatar view's measured height; e.g. a 40 px tall view
   * gives a 160×160 resize target. It needs containerView to be present when first read.
   */
  private val avatarSize by lazy {
    ResizeOptions.forSquareSize(containerView!!.findViewById<MagicDraweeView>(ViewIds.home_toolbar_avatar).measuredHeight * 4)
  }

  /**
   * Maps a tab id to whether the app bar was fully expanded when that tab was last shown. Tabs
   * with no entry count as expanded.
   */
  private val appBarExpanded = mutableMapOf<Int, Boolean>()

  private var childRouter: Router? = null

  /**
   * Scoped to the activity's ViewModelStore, so other controllers of the same activity share these
   * events.
   */
  private val eventViewModel: SetUserInfoViewModel by lazy(LazyThreadSafetyMode.NONE) {
    (activity as ViewModelStoreOwner).getViewModel<SetUserInfoViewModel>()
  }

  /**
   * Drains the whole queue on each change. poll() removes an event before it is handled, so an
   * event that throws is logged and dropped, and the loop goes on with the next one.
   */
  private val eventObserver = Observer<Queue<AlertContent>> { events ->
    while (events != null && events.isNotEmpty()) {
      try {
        events.poll()?.let {
          handleEvent(it)
        }
      } catch (e: Exception) {
        Log.e("happy", "safe call caught exception")
        e.printStackTrace()
      }
    }
  }

  /**
   * After every child change, the app bar's expansion is restored for whichever tab is now active.
   */
  private val changeListener = object : ChangeListenerAdapter() {
    override fun onChangeCompleted(to: Controller?, from: Controller?, isPush: Boolean, container: ViewGroup, handler: ControllerChangeHandler) {
      updateAppBarExpanded()
    }
  }

  companion object;

  override val viewModel: HomeViewModel by viewModel()

  /**
   * The key may hold an int (written by saveActiveTab) or a string. Int.MIN_VALUE marks "no int
   * stored". For example, a string "5" makes getInt return the default, so the string is parsed
   * and 5 is returned. A missing or unparsable value gives discover.
   */
  private val activeTab: Int
    get() = "active_tab_key".let { key ->
      if (!args.containsKey(key)) {
        return home_navigation_discover
      }

      args.getInt(key, Int.MIN_VALUE)
              .takeIf { it != Int.MIN_VALUE }
              ?: args.getString(key)?.toIntOrNull()
      ?: home_navigation_discover
    }

  /**
   * Builds one controller per tab for this HomeController. Each controller's tag is matched
   * against backstack entries to find the active tab.
   */
  private val destinations = hashMapOf<Int, BaseController>().apply {
    put(home_navigation_avatars, Destination.Avatars.toController())
    put(home_navigation_messenger, Destination.ConversationDestination.ConversationList.toController())
    put(home_navigation_discover, Destination.Discover.toController())
  }

  private fun updateAppBarExpanded() {
    // Applied without animation, so switching tabs jumps straight to the saved state.
    containerView?.findViewById<AppBarLayout>(ViewIds.home_app_bar)?.setExpanded(appBarExpanded[activeTab] ?: true, false)
  }

  private fun saveActiveTab(tab: Int) {
    args.putInt("active_tab_key", tab)
  }

  /**
   * Each title is read from resources on first display only.
   */
  private val navTitles = SparseArray<Lazy<String>>().apply {
    put(home_navigation_avatars, lazy { getString2(R.string.avatar) })
    put(home_navigation_messenger, lazy { getString2(R.string.messenger) })
    put(home_navigation_discover, lazy { getString2(R.string.discover) })
  }

  private fun updateToolbar(state: HomeViewState) {
    containerView!!.findViewById<MagicNavBar>(ViewIds.home_nav_bar)
            .findItem(home_navigation_messenger)
            ?.setNotificationVisible(state.hasUnreadMessages())

    // The thumbnail is cropped and resized to avatarSize, which is computed on the first call
    // here.
    containerView!!.findViewById<MagicDraweeView>(ViewIds.home_toolbar_avatar).loadImage(
            ImageRequestBuilder.newBuilderWithSource(state.ownerAvatar)
                    .apply {
                      setLocalThumbnailPreviewsEnabled(true)
                      setResizeOptions(avatarSize)
                      setPostprocessor(TransparentCropPostprocessor.INSTANCE)
                    }
                    .build())
  }

  private fun updateToolbarTitle() {
    containerView?.findViewById<CollapsingToolbarLayout>(ViewIds.home_collapsing_toolbar)?.apply {
      // A tab id with no title entry shows an empty title.
      title = navTitles[activeTab]?.value ?: ""
    }
  }

  override fun navigateTo(controller: BaseController, handler: ControllerChangeHandler?) {
    when (controller) {
      is ControllerContract -> {
        // When an onboarding-contract screen is already on top, the new one replaces it instead of
        // stacking on it.
        val rootController = getTopController()

        if (rootController is ControllerContract) {
          router.replaceCurrent(controller, ScreenTransitions.fade(), null)
        } else {
          routeTo(controller, ScreenTransitions.fade(), null)
        }
      }
      is FaceScanController -> {
        // Routed with the camera permission attached.
        routeTo(controller, ScreenTransitions.fade(), permissions = listOf(CAMERA))
      }
      is CreateWorldController -> {
        routeTo(controller, ScreenTransitions.fadeSlow())
      }
      else -> routeTo(controller)
    }
  }

  override fun handleEvent(event: AlertContent) {
    super.handleEvent(event)
    when (event) {
      is FinishOnboardingEvent -> {
        // Unwinding happens only while an onboarding-contract screen is on top. System UI is
        // restored first, and then the stack pops back to the "home" tag.
        val rootController = getTopController()

        if (rootController is ControllerContract) {
          conductorActivityOrNull?.restoreSystemUi()

          goBackTo("home")
        }
      }
      is DestinationWrapper -> event.destination.resId.takeIf {
        activeTab != it
      }?.let {
        containerView!!.findViewById<MagicNavBar>(ViewIds.home_nav_bar).selectItem(it)
      }
    }
  }

  override fun onViewReady(view: View) {
    super.onViewReady(view)

    val childRouter = getChildRouter(containerView!!.findViewById<FrameLayout>(ViewIds.home_container))

    // The backstack is set up only when the child router is empty, so a restored backstack is
    // kept. compareBy on a Boolean puts false before true, so the active tab's transaction sorts
    // last and ends up on top. The stable sort keeps the hash-map order for the other two tabs.
    if (childRouter.backstackSize == 0) {
      childRouter.setBackstack(destinations.values.map { it.asTransaction() }.sortedWith(
              compareBy {
                destinations[activeTab]?.tag == it.tag()
              }), null)
    }
    childRouter.addChangeListener(changeListener)

    this.childRouter = childRouter

    containerView!!.findViewById<MagicNavBar>(ViewIds.home_nav_bar).listener = object : MagicNavBar.NavListener {
      override fun onItemSelected(prev: MagicNavBar.NavItem?, next: MagicNavBar.NavItem?) {
        // A null selection falls back to discover.
        saveActiveTab(next?.itemId ?: home_navigation_discover)

        // Postponed until the view is attached.
        doOnViewAttach {
          updateToolbarTitle()
        }

        this@HomeController.childRouter?.apply {
          // Uses the same ordering as the initial setup, so the newly saved tab moves to the top
          // without building new controllers.
          setBackstack(backstack.sortedWith(
                  compareBy {
                    destinations[activeTab]?.tag == it.tag()
                  }), null)
        }
      }

      override fun onReselected(item: MagicNavBar.NavItem) {
        updateAppBarExpanded()
      }
    }
    // Fires the listener for the stored tab, so the backstack order and title match args after
    // recreation.
    containerView!!.findViewById<MagicNavBar>(ViewIds.home_nav_bar).selectItem(activeTab)

    updateToolbarTitle()

    eventViewModel.startUserInfoFlow()

    // Clicks are debounced, and the flow runs in this controller's scope.
    containerView!!.findViewById<MagicDraweeView>(ViewIds.home_toolbar_avatar)
            .clicks()
            .debounce()
            .onEach {
              viewModel.navigateToProfile()
            }
            .launchIn(this)

    containerView!!.findViewById<ImageView>(ViewIds.home_toolbar_new_world)
            .clicks()
            .debounce()
            .onEach {
              viewModel.navigateToConversations()
            }
            .launchIn(this)

    containerView!!.findViewById<AppBarLayout>(ViewIds.home_app_bar).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
      override fun onOffsetChanged(appBarLayout: AppBarLayout?, offset: Int) {
        // Only offset 0 counts as expanded, so any partial collapse is saved as collapsed for the
        // current tab.
        appBarExpanded[activeTab] = offset == 0
      }
    })
  }

  override fun observeDefaultEvents() {
    super.observeDefaultEvents()

    viewModel.distinctViewState.observe(this, Observer {
      (it as? HomeViewState)?.apply {
        updateToolbar(this)
      }
    })
  }

  override fun handleBack(): Boolean {
    // The top child controller gets the back press first.
    val childBackstack = childRouter?.backstack?.lastOrNull()?.controller as? BaseController

    if (childBackstack != null && childBackstack.handleBack()) {
      return true
    }

    // From any tab other than discover, back switches to discover and consumes the event. On
    // discover, it returns false so the parent router handles it.
    if (containerView!!.findViewById<MagicNavBar>(ViewIds.home_nav_bar).getSelectedItem()?.itemId != home_navigation_discover) {
      containerView!!.findViewById<MagicNavBar>(ViewIds.home_nav_bar).selectItem(home_navigation_discover)
      return true
    }

    return false
  }

  override fun onContextAvailable(context: Context) {
    super.onContextAvailable(context)
    // observeForever is not tied to a lifecycle, which is why onDestroy removes the observer.
    eventViewModel.events.observeForever(eventObserver)
  }

  override fun onDestroy() {
    eventViewModel.events.removeObserver(eventObserver)
    super.onDestroy()
  }
}
