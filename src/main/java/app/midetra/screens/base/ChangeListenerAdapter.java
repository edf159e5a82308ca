package app.midetra.screens.base;

import android.view.ViewGroup;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.ControllerChangeHandler;

import kotlin.b0.d.s;

/**
 * Base listener whose callbacks only reject null container or handler, so subclasses override just
 * the callback they need.
 */
public abstract class ChangeListenerAdapter
implements ControllerChangeHandler.ControllerChangeListener {
    @Override
    public void onChangeCompleted(Controller controller, Controller controller2, boolean isPush, ViewGroup viewGroup, ControllerChangeHandler controllerChangeHandler) {
        s.f((Object)viewGroup, (String)"container");
        s.f((Object)controllerChangeHandler, (String)"handler");
    }

    @Override
    public void onChangeStarted(Controller controller, Controller controller2, boolean isPush, ViewGroup viewGroup, ControllerChangeHandler controllerChangeHandler) {
        s.f((Object)viewGroup, (String)"container");
        s.f((Object)controllerChangeHandler, (String)"handler");
    }
}
