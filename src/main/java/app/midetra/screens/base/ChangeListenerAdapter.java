package app.midetra.screens.base;

import android.view.ViewGroup;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.ControllerChangeHandler;

import kotlin.jvm.internal.Intrinsics;

/**
 * Base listener whose callbacks only reject null container or handler, so subclasses override just
 * the callback they need.
 */
public abstract class ChangeListenerAdapter
implements ControllerChangeHandler.ControllerChangeListener {
    @Override
    public void onChangeCompleted(Controller controller, Controller controller2, boolean isPush, ViewGroup viewGroup, ControllerChangeHandler controllerChangeHandler) {
        Intrinsics.checkNotNullParameter((Object)viewGroup, (String)"container");
        Intrinsics.checkNotNullParameter((Object)controllerChangeHandler, (String)"handler");
    }

    @Override
    public void onChangeStarted(Controller controller, Controller controller2, boolean isPush, ViewGroup viewGroup, ControllerChangeHandler controllerChangeHandler) {
        Intrinsics.checkNotNullParameter((Object)viewGroup, (String)"container");
        Intrinsics.checkNotNullParameter((Object)controllerChangeHandler, (String)"handler");
    }
}
