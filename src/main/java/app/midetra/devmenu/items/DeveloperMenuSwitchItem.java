package app.midetra.devmenu.items;

import app.midetra.R;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

/**
 * Switch row item; checked is mutable so the row keeps the last toggled state until the list is
 * rebuilt.
 */
public abstract class DeveloperMenuSwitchItem extends DeveloperMenuItem {
    private final int titleRes;
    private boolean checked;
    private final Function1<Boolean, Unit> onSwitchChanged;

    public DeveloperMenuSwitchItem(int i2, boolean z, Function1 lVar, DefaultConstructorMarker kVar) {
        this(i2, z, lVar);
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

    public final void setChecked(boolean z) {
        this.checked = z;
    }

    private DeveloperMenuSwitchItem(int i2, boolean z, Function1<? super Boolean, Unit> lVar) {
        super(DeveloperMenuAdapter.ItemType.SWITCH.getValue(), null);
        this.titleRes = i2;
        this.checked = z;
        this.onSwitchChanged = (Function1<Boolean, Unit>) lVar;
    }

    /**
     * Switch that enables writing scan benchmarks to a file.
     */
    public static final class WriteBenchmarkSwitch extends DeveloperMenuSwitchItem {
        public WriteBenchmarkSwitch(boolean z, Function1<? super Boolean, Unit> lVar) {
            super(R.string.write_scan_benchmark_to_file, z, lVar, null);
            Intrinsics.checkNotNullParameter(lVar, "onSwitchChanged");
        }
    }

    /**
     * Switch for GPU face tracking; listed only while the new processor switch is on.
     */
    public static final class FaceTrackingGpuSwitch extends DeveloperMenuSwitchItem {
        public FaceTrackingGpuSwitch(boolean z, Function1<? super Boolean, Unit> lVar) {
            super(R.string.face_tracking_gpu, z, lVar, null);
            Intrinsics.checkNotNullParameter(lVar, "onSwitchChanged");
        }
    }

    /**
     * Switch for the new neural network processor; toggling it rebuilds the menu list.
     */
    public static final class NewNeuralNetworkSwitch extends DeveloperMenuSwitchItem {
        public NewNeuralNetworkSwitch(boolean z, Function1<? super Boolean, Unit> lVar) {
            super(R.string.new_neural_network_processor, z, lVar, null);
            Intrinsics.checkNotNullParameter(lVar, "onSwitchChanged");
        }
    }
}
