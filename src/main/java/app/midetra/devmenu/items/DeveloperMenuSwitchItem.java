/*
 * Describes toggle rows. Each concrete switch fixes its title resource, starts from a checked
 * value supplied by the caller, and carries a callback that receives new values. The checked flag
 * is mutable so the switch view holder can record the user's change on the item before running the
 * callback. This keeps the item in step with the UI without rebuilding the list.
 */
package app.midetra.devmenu.items;

import app.midetra.R;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public abstract class DeveloperMenuSwitchItem extends DeveloperMenuItem {
    private final int titleRes;
    /**
     * Starts as the setting value read when the item was built, and is changed in place by the
     * view holder when the user toggles the switch.
     */
    private boolean checked;
    private final Function1<Boolean, Unit> onSwitchChanged;

    public DeveloperMenuSwitchItem(int titleRes, boolean checked, Function1 onSwitchChanged, DefaultConstructorMarker marker) {
        this(titleRes, checked, onSwitchChanged);
    }

    public final Function1<Boolean, Unit> getOnSwitchChanged() {
        return this.onSwitchChanged;
    }

    public final int getTitleRes() {
        return this.titleRes;
    }

    public final boolean isChecked() {
        return this.checked;
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
    }

    private DeveloperMenuSwitchItem(int titleRes, boolean checked, Function1<? super Boolean, Unit> onSwitchChanged) {
        // Fixed to SWITCH, so the adapter builds a SwitchViewHolder for every switch item.
        super(DeveloperMenuAdapter.ItemType.SWITCH.getValue(), null);
        this.titleRes = titleRes;
        this.checked = checked;
        // The cast narrows the accepted callback type to Function1<Boolean, Unit>; the shown code
        // invokes it only with a boolean.
        this.onSwitchChanged = (Function1<Boolean, Unit>) onSwitchChanged;
    }

    public static final class WriteBenchmarkSwitch extends DeveloperMenuSwitchItem {
        public WriteBenchmarkSwitch(boolean checked, Function1<? super Boolean, Unit> onSwitchChanged) {
            super(R.string.write_scan_benchmark_to_file, checked, onSwitchChanged, null);
            Intrinsics.checkNotNullParameter(onSwitchChanged, "onSwitchChanged");
        }
    }

    public static final class FaceTrackingGpuSwitch extends DeveloperMenuSwitchItem {
        public FaceTrackingGpuSwitch(boolean checked, Function1<? super Boolean, Unit> onSwitchChanged) {
            super(R.string.face_tracking_gpu, checked, onSwitchChanged, null);
            Intrinsics.checkNotNullParameter(onSwitchChanged, "onSwitchChanged");
        }
    }

    /**
     * In the view model, this switch's callback also rebuilds the whole item list.
     */
    public static final class NewNeuralNetworkSwitch extends DeveloperMenuSwitchItem {
        public NewNeuralNetworkSwitch(boolean checked, Function1<? super Boolean, Unit> onSwitchChanged) {
            super(R.string.new_neural_network_processor, checked, onSwitchChanged, null);
            Intrinsics.checkNotNullParameter(onSwitchChanged, "onSwitchChanged");
        }
    }
}
