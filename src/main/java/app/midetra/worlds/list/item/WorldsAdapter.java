/*
 * Creates world rows for a list, giving each new view holder the shared click listener and the
 * current landscape flag. The flag is read only when a holder is created. Changing it affects rows
 * built afterwards and leaves existing holders as they are.
 */
package app.midetra.worlds.list.item;

import android.view.ViewGroup;

import app.midetra.recycler.BaseItemAdapter;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class WorldsAdapter extends BaseItemAdapter<WorldItem> {
    public static final WorldsAdapterCompanion Companion = new WorldsAdapterCompanion(null);
    private final WorldClickListener eventListener;
    private boolean landscape;

    /**
     * Declares no methods of its own, so implementers only provide onWorldClick.
     */
    public interface WorldClickListener extends WorldViewHolder.WorldItemClickListener {
    }

    public static final class WorldsAdapterCompanion {
        private WorldsAdapterCompanion() {
        }

        public WorldsAdapterCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public WorldsAdapter(WorldClickListener eventListener) {
        super();
        Intrinsics.checkNotNullParameter(eventListener, "eventListener");
        this.eventListener = eventListener;
    }

    @Override // app.midetra.recycler.BaseItemAdapter
    public WorldViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        return new WorldViewHolder(parent, this.eventListener, this.landscape);
    }

    /**
     * Stores the value as landscape. Call it before holders are created for the value to take
     * effect on them.
     */
    public final void setCompact(boolean landscape) {
        this.landscape = landscape;
    }
}
