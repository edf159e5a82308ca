package app.midetra.devmenu.items;

import app.midetra.R;

import kotlin.b0.c.l;
import kotlin.b0.d.k;
import kotlin.b0.d.s;
import kotlin.u;

/**
 * Switch row item; checked is mutable so the row keeps the last toggled state until the list is
 * rebuilt.
 */
public abstract class DeveloperMenuSwitchItem extends DeveloperMenuItem {
    private final int titleRes;
    private boolean checked;
    private final l<Boolean, u> onSwitchChanged;

    public DeveloperMenuSwitchItem(int i2, boolean z, l lVar, k kVar) {
        this(i2, z, lVar);
    }

    public final l<Boolean, u> getOnSwitchChanged() {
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

    private DeveloperMenuSwitchItem(int i2, boolean z, l<? super Boolean, u> lVar) {
        super(DeveloperMenuAdapter.ItemType.SWITCH.getValue(), null);
        this.titleRes = i2;
        this.checked = z;
        this.onSwitchChanged = (l<Boolean, u>) lVar;
    }

    /**
     * Switch that enables writing scan benchmarks to a file.
     */
    public static final class WriteBenchmarkSwitch extends DeveloperMenuSwitchItem {
        public WriteBenchmarkSwitch(boolean z, l<? super Boolean, u> lVar) {
            super(R.string.write_scan_benchmark_to_file, z, lVar, null);
            s.f(lVar, "onSwitchChanged");
        }
    }

    /**
     * Switch for GPU face tracking; listed only while the new processor switch is on.
     */
    public static final class FaceTrackingGpuSwitch extends DeveloperMenuSwitchItem {
        public FaceTrackingGpuSwitch(boolean z, l<? super Boolean, u> lVar) {
            super(R.string.face_tracking_gpu, z, lVar, null);
            s.f(lVar, "onSwitchChanged");
        }
    }

    /**
     * Switch for the new neural network processor; toggling it rebuilds the menu list.
     */
    public static final class NewNeuralNetworkSwitch extends DeveloperMenuSwitchItem {
        public NewNeuralNetworkSwitch(boolean z, l<? super Boolean, u> lVar) {
            super(R.string.new_neural_network_processor, z, lVar, null);
            s.f(lVar, "onSwitchChanged");
        }
    }
}
