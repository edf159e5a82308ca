/*
 * Helpers over a Conductor Router that build RouterTransactions tagged with the controller's
 * getTag() and then push, replace, set as root or rebuild the backstack. routeToPath appends a
 * Path's transactions and can merge its first step into an existing home screen.
 * routeWithPermissions can place a permission request screen above the target.
 * reduceDuplicateAfterChange trims the stack once a pending change finishes. The two $default
 * methods fill omitted arguments from a bitmask, falling back to one shared
 * HorizontalChangeHandler.
 */
package app.midetra.screens.base;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import app.midetra.home2.HomeController;
import app.midetra.navigation.Destination;
import app.midetra.navigation.DestinationsKt;
import app.midetra.navigation.Path;
import app.midetra.permission_request.PermissionRequestController.Permission;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.ControllerChangeHandler;
import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;

import kotlin.jvm.internal.Intrinsics;

public final class RouterExtensionsKt {
    /**
     * Single instance shared by every call that omits the push handler; when the pop handler is
     * omitted as well, this same object is used for pop too.
     */
    private static final HorizontalChangeHandler defaultHandler;

    static {
        defaultHandler = new HorizontalChangeHandler();
    }

    /*
     * Once the pending change completes, removes earlier copies of the new top
     * controller from the part of the backstack below the last entry with the given tag.
     */
    public static final void reduceDuplicateAfterChange(final Router router, String tag) {
        Intrinsics.checkNotNullParameter(router, "$this$reduceDuplicateAfterChange");
        Intrinsics.checkNotNullParameter(tag, "tag");
        List<RouterTransaction> list = router.getBackstack();
        Intrinsics.checkNotNullExpressionValue(list, "backstack");
        // Walks backward from the end so the match is the last entry with the tag; right after
        // previous() returns it, nextIndex() is its position. With no match previous stays -1 and
        // no listener is added.
        ListIterator<RouterTransaction> listIterator = list.listIterator(list.size());
        int previous;
        while (true) {
            if (!listIterator.hasPrevious()) {
                previous = -1;
                break;
            }
            if (Intrinsics.areEqual(listIterator.previous().tag(), tag)) {
                previous = listIterator.nextIndex();
                break;
            }
        }
        if (previous >= 0) {
            // Captured now, before the pending change runs, and applied to whatever the backstack
            // looks like when that change completes.
            final int index = previous;
            router.addChangeListener(new ChangeListenerAdapter(){

                @Override
                public void onChangeCompleted(Controller to, Controller from, boolean isPush, ViewGroup container, ControllerChangeHandler handler) {
                    Intrinsics.checkNotNullParameter((Object)container, (String)"container");
                    Intrinsics.checkNotNullParameter((Object)handler, (String)"handler");
                    // The listener removes itself first, so it acts on only one completed change.
                    router.removeChangeListener(this);
                    List<RouterTransaction> list = router.getBackstack();
                    Intrinsics.checkNotNullExpressionValue((Object)list, (String)"backstack");
                    RouterTransaction transaction = kotlin.collections.CollectionsKt.last(list);
                    // Only entries below the tagged position are kept, so the tagged entry and
                    // anything between it and the top are dropped. E.g. [A, B, T, C, D] with T
                    // tagged gives index 2 and earlier [A, B]; if A shares D's instance id, the
                    // result is [B, D].
                    List<RouterTransaction> earlier = router.getBackstack().subList(0, index);
                    Collection<RouterTransaction> remaining = new ArrayList<>();
                    for (RouterTransaction it : earlier) {
                        if (!Intrinsics.areEqual(it.controller().getInstanceId(), transaction.controller().getInstanceId())) {
                            remaining.add(it);
                        }
                    }
                    List<RouterTransaction> newBackstack = kotlin.collections.CollectionsKt.toMutableList(remaining);
                    newBackstack.add(transaction);
                    router.setBackstack(newBackstack, null);
                }
            });
        }
    }

    public static final void replaceCurrent(Router router, BaseController controller, ControllerChangeHandler pushHandler, ControllerChangeHandler popHandler) {
        Intrinsics.checkNotNullParameter(router, "$this$replaceCurrent");
        Intrinsics.checkNotNullParameter(controller, "controller");
        // The replacement carries controller.getTag(), so later lookups by tag can find it.
        router.replaceTopController(RouterTransaction.Companion.with(controller).tag(controller.getTag()).popChangeHandler(popHandler).pushChangeHandler(pushHandler));
    }

    public static void replaceCurrentWithDefaults$default(Router router, BaseController baseController, ControllerChangeHandler pushHandler, ControllerChangeHandler popHandler, int mask, Object marker) {
        // Bit 2 means no push handler was passed, so the shared HorizontalChangeHandler is used.
        // Bit 4 then copies the resolved push handler into pop, so mask 6 gives both the default.
        // marker is ignored.
        if ((mask & 2) != 0) {
            pushHandler = defaultHandler;
        }
        if ((mask & 4) != 0) {
            popHandler = pushHandler;
        }
        RouterExtensionsKt.replaceCurrent(router, baseController, pushHandler, popHandler);
    }

    public static final void setRootController(Router router, BaseController baseController, boolean overrideRoot, ControllerChangeHandler handler) {
        Activity activity;
        Intrinsics.checkNotNullParameter(router, "$this$root");
        Intrinsics.checkNotNullParameter((Object)baseController, "baseController");
        if (!router.hasRootController() || overrideRoot) {
            activity = router.getActivity();
            // A null activity still proceeds; only an activity that is already destroyed skips
            // setting the root. The same handler is used for both push and pop.
            if (activity == null || !activity.isDestroyed()) {
                router.setRoot(RouterTransaction.Companion.with(baseController).tag(baseController.getTag()).popChangeHandler(handler).pushChangeHandler(handler));
            }
        }
    }

    public static final void routeToPath(Router router, Path path) {
        Intrinsics.checkNotNullParameter(router, "$this$routeTo");
        Intrinsics.checkNotNullParameter((Object)path, "path");
        // If this list is empty, nothing is appended and setBackstack below gets a null handler.
        List<RouterTransaction> transactions = DestinationsKt.toTransactions(path);
        boolean startsAtHome = kotlin.collections.CollectionsKt.firstOrNull(path.getDestinations()) instanceof Destination.Home;
        int dropCount;
        // popToTag runs only when the path starts at Home, and its result decides whether the home
        // step is merged into the existing home screen.
        if (startsAtHome && router.popToTag("home", null)) {
            List<RouterTransaction> list = router.getBackstack();
            Intrinsics.checkNotNullExpressionValue((Object)list, (String)"backstack");
            RouterTransaction routerTransaction = kotlin.collections.CollectionsKt.lastOrNull(list);
            Controller controller = routerTransaction != null ? routerTransaction.controller() : null;
            BaseController baseController = controller instanceof BaseController ? (BaseController) controller : null;
            // If the top after popping is not a HomeController or has no args, nothing is merged,
            // yet dropCount is still 1 and the path's home transaction is skipped.
            HomeController homeController = baseController instanceof HomeController ? (HomeController) baseController : null;
            if (homeController != null) {
                Bundle bundle = homeController.getArgs();
                if (bundle != null) {
                    Destination first = path.getFirstDestination();
                    if (first == null) {
                        throw new IllegalArgumentException("Required value was null.".toString());
                    }
                    // Bundle.putAll copies the first destination's values into the live home args,
                    // overwriting keys that are already there.
                    bundle.putAll(first.getBundle());
                }
            }
            // The home entry is already on the stack, so its transaction is skipped
            dropCount = 1;
        } else {
            dropCount = 0;
        }
        List<RouterTransaction> backstack = router.getBackstack();
        Intrinsics.checkNotNullExpressionValue((Object)backstack, (String)"backstack");
        // E.g. backstack [home, X] and path [Home, A, B]: popToTag leaves [home], the home
        // transaction is dropped and the result is [home, A, B]. With backstack [X] and no home
        // entry, all three are appended: [X, Home, A, B].
        List<RouterTransaction> newBackstack = kotlin.collections.CollectionsKt.plus(backstack, kotlin.collections.CollectionsKt.drop(transactions, dropCount));
        RouterTransaction last = kotlin.collections.CollectionsKt.lastOrNull(transactions);
        // The new stack is applied in one setBackstack call, using the last appended transaction's
        // push handler.
        router.setBackstack(newBackstack, last != null ? last.pushChangeHandler() : null);
    }

    /*
     * Without required permissions the controller is pushed directly; otherwise a
     * permission request screen is pushed and the controller is placed beneath it.
     */
    public static final void routeWithPermissions(Router router, BaseController controller, ControllerChangeHandler pushHandler, ControllerChangeHandler popHandler, List<String> requirePermissions, boolean keepHistory) {
        Intrinsics.checkNotNullParameter(router, "$this$routeTo");
        Intrinsics.checkNotNullParameter(controller, "controller");
        Intrinsics.checkNotNullParameter(requirePermissions, "requirePermissions");
        if (requirePermissions.isEmpty()) {
            router.pushController(RouterTransaction.Companion.with(controller).tag(controller.getTag()).popChangeHandler(popHandler).pushChangeHandler(pushHandler));
        } else {
            Collection<Permission> mapped = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(requirePermissions, 10));
            // Only the camera and microphone permission names are mapped, in list order. Any other
            // name throws UnsupportedOperationException before anything is pushed, so the router
            // is left unchanged.
            for (String permissionName : requirePermissions) {
                Permission permission;
                switch (permissionName) {
                    case Manifest.permission.CAMERA:
                        permission = Permission.CameraPermission.INSTANCE;
                        break;
                    case Manifest.permission.RECORD_AUDIO:
                        permission = Permission.MicrophonePermission.INSTANCE;
                        break;
                    default:
                        throw new UnsupportedOperationException("reached exhaustive branch of if statement in " + String.valueOf(router.getClass()));
                }
                mapped.add(permission);
            }
            ArrayList<Permission> permissions = new ArrayList<>();
            kotlin.collections.CollectionsKt.toCollection(mapped, permissions);
            List<RouterTransaction> list = router.getBackstack();
            Intrinsics.checkNotNullExpressionValue((Object)list, (String)"backstack");
            RouterTransaction routerTransaction = kotlin.collections.CollectionsKt.lastOrNull(list);
            Controller top = routerTransaction != null ? routerTransaction.controller() : null;
            BaseController topController = top instanceof BaseController ? (BaseController) top : null;
            String topTag = topController != null ? topController.getTag() : null;
            // fromTag is the current top's tag, or an empty string when the stack is empty, the
            // top is not a BaseController or its tag is null.
            String fromTag = topTag == null ? "" : topTag;
            String targetTag = controller.getTag();
            BaseController permissionController = DestinationsKt.toController(new Destination.PermissionRequest(permissions, fromTag, targetTag, keepHistory));
            RouterTransaction.Companion companion = RouterTransaction.Companion;
            // The permission screen is pushed first with the caller's handlers, so it is the
            // screen that animates in.
            router.pushController(companion.with(permissionController).tag(permissionController.getTag()).popChangeHandler(popHandler).pushChangeHandler(pushHandler));
            List<RouterTransaction> newBackstack = router.getBackstack();
            // Inserting at size - 1 places the target directly below the permission screen:
            // backstack [A] becomes [A, P] after the push and [A, C, P] here.
            newBackstack.add(router.getBackstack().size() - 1, companion.with(controller).pushChangeHandler(pushHandler).popChangeHandler(popHandler).tag(controller.getTag()));
            router.setBackstack(newBackstack, null);
        }
    }

    public static void routeWithPermissionsWithDefaults$default(Router router, BaseController baseController, ControllerChangeHandler pushChangeHandler, ControllerChangeHandler popChangeHandler, List requirePermissions, boolean keepHistory, int mask, Object marker) {
        // Same bit scheme as replaceCurrentWithDefaults$default, plus bit 8 for an empty
        // permission list, which means a direct push, and 0x10 for keepHistory true; marker is
        // unused.
        ControllerChangeHandler pushHandler = (mask & 2) != 0 ? defaultHandler : pushChangeHandler;
        RouterExtensionsKt.routeWithPermissions(router, baseController, pushHandler, (mask & 4) != 0 ? pushHandler : popChangeHandler, (mask & 8) != 0 ? kotlin.collections.CollectionsKt.emptyList() : requirePermissions, (mask & 0x10) != 0 ? true : keepHistory);
    }
}
