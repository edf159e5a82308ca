/*
 * As each controller change starts, sets the host activity's requested screen orientation: the
 * incoming controller's own value when it is a CodeProvider, otherwise unspecified.
 */
package app.midetra.screens.base;

import android.app.Activity;
import android.view.ViewGroup;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.ControllerChangeHandler;

import kotlin.jvm.internal.Intrinsics;

public final class OrientationChangeListener
extends ChangeListenerAdapter {
    @Override
    public void onChangeStarted(Controller to, Controller from, boolean isPush, ViewGroup viewGroup, ControllerChangeHandler controllerChangeHandler) {
        Intrinsics.checkNotNullParameter((Object)viewGroup, (String)"container");
        Intrinsics.checkNotNullParameter((Object)controllerChangeHandler, (String)"handler");
        if (to instanceof CodeProvider) {
            Activity activity = to.getActivity();
            if (activity != null) {
                activity.setRequestedOrientation(((CodeProvider)to).getScreenOrientation());
            }
        } else {
            // The outgoing controller's activity is preferred; the incoming one is used only when
            // from is null, and with neither nothing is changed.
            Controller controller = from != null ? from : to;
            if (controller != null) {
                Activity activity = controller.getActivity();
                if (activity != null) {
                    // -1 is ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, which hands orientation
                    // choice back to the system.
                    activity.setRequestedOrientation(-1);
                }
            }
        }
    }
}
