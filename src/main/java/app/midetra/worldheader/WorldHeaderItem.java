/*
 * Immutable list entry for the header row of a world screen, carrying the world's info and its
 * owner info and reporting the HEADER view type. worldInfo is required, while ownerInfo may be
 * null, in which case WorldHeaderHolder leaves the owner section alone.
 */
package app.midetra.worldheader;

import app.midetra.world.state.WorldState;
import app.midetra.world.state.list.WorldListAdapter;

import io.magic.views.recycler.DiffableItem;

import kotlin.jvm.internal.Intrinsics;

public final class WorldHeaderItem extends DiffableItem {
    private final WorldState.Content.OwnerInfo ownerInfo;
    private final WorldState.Content.WorldInfo worldInfo;
    /**
     * The view type is read from the HEADER enum value once per instance, when the item is
     * created.
     */
    private final int viewType = WorldListAdapter.ViewType.HEADER.getValue();

    @Override
    public int getViewType() {
        return this.viewType;
    }

    /**
     * Only worldInfo is null-checked; a null ownerInfo is stored as given.
     */
    public WorldHeaderItem(WorldState.Content.WorldInfo worldInfo, WorldState.Content.OwnerInfo ownerInfo) {
        super();
        Intrinsics.checkNotNullParameter(worldInfo, "worldInfo");
        this.worldInfo = worldInfo;
        this.ownerInfo = ownerInfo;
    }

    public final WorldState.Content.OwnerInfo getOwnerInfo() {
        return this.ownerInfo;
    }

    public final WorldState.Content.WorldInfo getWorldInfo() {
        return this.worldInfo;
    }
}
