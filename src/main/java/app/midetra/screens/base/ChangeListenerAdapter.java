/*
 * Base Conductor change listener whose two callbacks only null-check container and handler and
 * otherwise do nothing, so a subclass overrides just the callback it needs.
 */
package app.midetra.screens.base;

import android.view.ViewGroup;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.ControllerChangeHandler;

import kotlin.jvm.internal.Intrinsics;

public abstract class ChangeListenerAdapter
implements ControllerChangeHandler.ControllerChangeListener {
    @Override
    public void onChangeCompleted(Controller to, Controller from, boolean isPush, ViewGroup container, ControllerChangeHandler handler) {
        // Throws as soon as container or handler is null; to and from are not checked and may be
        // null.
        Intrinsics.checkNotNullParameter((Object)container, (String)"container");
        Intrinsics.checkNotNullParameter((Object)handler, (String)"handler");
    }

    @Override
    public void onChangeStarted(Controller to, Controller from, boolean isPush, ViewGroup container, ControllerChangeHandler handler) {
        Intrinsics.checkNotNullParameter((Object)container, (String)"container");
        Intrinsics.checkNotNullParameter((Object)handler, (String)"handler");
    }
}
