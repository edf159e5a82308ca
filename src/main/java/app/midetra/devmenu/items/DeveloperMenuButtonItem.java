/*
 * Describes tappable text rows. Each concrete button fixes its title string resource and carries a
 * click callback. All of them report the TEXT view type, so the adapter builds a text view holder
 * that shows the title and runs the callback on tap.
 */
package app.midetra.devmenu.items;

import app.midetra.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public abstract class DeveloperMenuButtonItem extends DeveloperMenuItem {
    private final int titleRes;
    private final Function0<Unit> onClick;

    /**
     * Entry point for the nested subclasses; the marker argument is unused and only sets this
     * signature apart from the private one.
     */
    public DeveloperMenuButtonItem(int titleRes, Function0 onClick, DefaultConstructorMarker marker) {
        this(titleRes, onClick);
    }

    public final Function0<Unit> getOnClick() {
        return this.onClick;
    }

    public final int getTitleRes() {
        return this.titleRes;
    }

    /**
     * The view type is fixed to TEXT here, so TextViewHolder renders every button item.
     */
    private DeveloperMenuButtonItem(int titleRes, Function0<Unit> onClick) {
        super(DeveloperMenuAdapter.ItemType.TEXT.getValue(), null);
        this.titleRes = titleRes;
        this.onClick = onClick;
    }

    public static final class ShareBenchmarkButton extends DeveloperMenuButtonItem {
        public ShareBenchmarkButton(Function0<Unit> onClick) {
            super(R.string.share_scan_benchmark, onClick, null);
            // The null check runs after the super call because Java requires the super call first;
            // a null callback still fails construction.
            Intrinsics.checkNotNullParameter(onClick, "onClick");
        }
    }

    public static final class ShareCrashLogsButton extends DeveloperMenuButtonItem {
        public ShareCrashLogsButton(Function0<Unit> onClick) {
            super(R.string.share_crash_logs, onClick, null);
            Intrinsics.checkNotNullParameter(onClick, "onClick");
        }
    }

    public static final class ClearCrashLogsButton extends DeveloperMenuButtonItem {
        public ClearCrashLogsButton(Function0<Unit> onClick) {
            super(R.string.clear_crash_logs, onClick, null);
            Intrinsics.checkNotNullParameter(onClick, "onClick");
        }
    }
}
