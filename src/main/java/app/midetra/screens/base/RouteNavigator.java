/*
 * Navigation contract with a single routeTo operation; DefaultImpls fills the arguments a caller
 * leaves out.
 */
package app.midetra.screens.base;

import com.bluelinelabs.conductor.ControllerChangeHandler;

import java.util.List;

public interface RouteNavigator {
    public static final class DefaultImpls {
        public static void routeTo$default(RouteNavigator routeNavigator, BaseController baseController, ControllerChangeHandler pushChangeHandler, ControllerChangeHandler popChangeHandler, List requirePermissions, boolean keepHistory, boolean replace, int mask, Object superCall) {
            // A non-null superCall throws UnsupportedOperationException.
            if (superCall != null) throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: routeTo");
            // Bit 2 sets push to null, bit 4 reuses the resolved push handler for pop, 8 gives no
            // permissions, 0x10 forces keepHistory true and 0x20 forces replace false; mask 0x3C
            // keeps the caller's push handler for both.
            ControllerChangeHandler pushHandler = (mask & 2) != 0 ? null : pushChangeHandler;
            routeNavigator.routeTo(baseController, pushHandler, (mask & 4) != 0 ? pushHandler : popChangeHandler, (mask & 8) != 0 ? kotlin.collections.CollectionsKt.emptyList() : requirePermissions, (mask & 0x10) != 0 ? true : keepHistory, (mask & 0x20) != 0 ? false : replace);
        }
    }

    public void routeTo(BaseController controller, ControllerChangeHandler pushHandler, ControllerChangeHandler popHandler, List<String> requirePermissions, boolean keepHistory, boolean replace);
}
