package app.midetra.screens.base

import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import app.midetra.events2.Alert
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.Router
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.koin.getViewModel
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.ParametersDefinition

// Kotlin's forms of the Java statics in ControllerExtensionsKt and RouterExtensionsKt, as the
// screens call them, and the Koin view-model delegates of a controller.

fun BaseController.getString(resId: Int): String = ControllerExtensionsKt.string(this, resId)

fun BaseController.getString2(resId: Int): String = ControllerExtensionsKt.string(this, resId)

fun BaseController.string(resId: Int): String = ControllerExtensionsKt.string(this, resId)

fun BaseController.getColor(resId: Int): Int = ControllerExtensionsKt.color(this, resId)

fun BaseController.getDimen(resId: Int): Int = ControllerExtensionsKt.dimen(this, resId)

fun BaseController.getDip(value: Int): Int = ControllerExtensionsKt.dip(this, value)

fun BaseController.isLandscape(): Boolean = ControllerExtensionsKt.isLandscape(this)

fun BaseController.isInWorldNow(): Boolean = ControllerExtensionsKt.isInWorldNow(this)

fun BaseController.getTopController(): Controller? = ControllerExtensionsKt.getTopController(this)

fun BaseController.doOnViewAttach(block: (View) -> Unit) = ControllerExtensionsKt.doOnViewAttach(this, block)

fun BaseController.showAlert(alert: Alert) = ControllerExtensionsKt.showAlert(this, alert)

fun BaseController.asTransaction(push: ControllerChangeHandler? = null, pop: ControllerChangeHandler? = push) =
    ControllerExtensionsKt.asTransaction(this, push, pop)

fun BaseController.routeViaRootTo(
    controller: BaseController,
    push: ControllerChangeHandler? = null,
    pop: ControllerChangeHandler? = push,
    requirePermissions: List<String> = emptyList(),
    replace: Boolean = false
) = ControllerExtensionsKt.routeViaRootTo(this, controller, push, pop, requirePermissions, replace)

/** [RouteNavigator.routeTo] with the defaults its DefaultImpls give Java callers. */
fun RouteNavigator.routeTo(
    controller: BaseController,
    transition: ControllerChangeHandler? = null,
    entryTransition: ControllerChangeHandler? = transition,
    permissions: List<String> = emptyList(),
    keepHistory: Boolean = true,
    replace: Boolean = false
) = routeTo(controller, transition, entryTransition, permissions, keepHistory, replace)

fun Router.replaceCurrent(controller: BaseController, push: ControllerChangeHandler?, pop: ControllerChangeHandler? = push) =
    RouterExtensionsKt.replaceCurrent(this, controller, push, pop)

fun Router.setRootController(controller: BaseController, overrideRoot: Boolean, handler: ControllerChangeHandler?) =
    RouterExtensionsKt.setRootController(this, controller, overrideRoot, handler)

fun Router.reduceDuplicateAfterChange(tag: String) = RouterExtensionsKt.reduceDuplicateAfterChange(this, tag)

/** The controller's own view model, kept in its view-model store for as long as the controller lives. */
inline fun <reified T : ViewModel> BaseController.viewModel(noinline parameters: ParametersDefinition? = null): Lazy<T> =
    lazy(LazyThreadSafetyMode.NONE) {
        GlobalContext.get().getViewModel(owner = { ViewModelOwner.from(viewModelStore) }, clazz = T::class, parameters = parameters)
    }

/** The view model the controller shares with its activity and the other screens there. */
inline fun <reified T : ViewModel> BaseController.sharedViewModel(noinline parameters: ParametersDefinition? = null): Lazy<T> =
    lazy(LazyThreadSafetyMode.NONE) {
        GlobalContext.get().getViewModel(
            owner = { ViewModelOwner.from(activity as ViewModelStoreOwner) }, clazz = T::class, parameters = parameters
        )
    }

/** The view with [viewId] in the controller's view, looked up once, on first use. */
fun <T : View> BaseController.findViewLazy(viewId: Int): Lazy<T?> = lazy(LazyThreadSafetyMode.NONE) {
    view?.findViewById<T>(viewId)
}

/** The view with [viewId] in the controller's view, if the view is there. */
fun <T : View> BaseController.findViewById(viewId: Int): T? = view?.findViewById<T>(viewId)
