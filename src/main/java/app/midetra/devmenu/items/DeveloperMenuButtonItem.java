package app.midetra.devmenu.items;

import app.midetra.R;

import kotlin.b0.c.a_2;
import kotlin.b0.d.k;
import kotlin.b0.d.s;
import kotlin.u;

/**
 * Button row item; its title is a string resource and the click action is fixed at creation.
 */
public abstract class DeveloperMenuButtonItem extends DeveloperMenuItem {
    private final int titleRes;
    private final a_2<u> onClick;

    public DeveloperMenuButtonItem(int i2, a_2 onClick, k kVar) {
        this(i2, onClick);
    }

    public final a_2<u> getOnClick() {
        return this.onClick;
    }

    public final int getTitleRes() {
        return this.titleRes;
    }

    private DeveloperMenuButtonItem(int i2, a_2<u> onClick) {
        super(DeveloperMenuAdapter.ItemType.TEXT.getValue(), null);
        this.titleRes = i2;
        this.onClick = onClick;
    }

    /**
     * Button that shares the benchmark screenshot log files.
     */
    public static final class ShareBenchmarkButton extends DeveloperMenuButtonItem {
        public ShareBenchmarkButton(a_2<u> onClick) {
            super(R.string.share_scan_benchmark, onClick, null);
            s.f(onClick, "onClick");
        }
    }

    /**
     * Button that shares every file in the crash log folder.
     */
    public static final class ShareCrashLogsButton extends DeveloperMenuButtonItem {
        public ShareCrashLogsButton(a_2<u> onClick) {
            super(R.string.share_crash_logs, onClick, null);
            s.f(onClick, "onClick");
        }
    }

    /**
     * Button that deletes every file in the crash log folder.
     */
    public static final class ClearCrashLogsButton extends DeveloperMenuButtonItem {
        public ClearCrashLogsButton(a_2<u> onClick) {
            super(R.string.clear_crash_logs, onClick, null);
            s.f(onClick, "onClick");
        }
    }
}
