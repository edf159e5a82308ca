/*
 * Holds an immutable snapshot of the discover screen: five paged lists (top-building worlds,
 * creators, most-visited worlds, recent worlds, adverts) plus a loading flag. Instances are never
 * modified. A new state comes from copy or copy$default, which fill any field not being changed
 * from an existing state. The no-argument constructor and the mask constructor fall back to empty
 * PagingData and false, so the list fields are non-null from construction. equals, hashCode and
 * toString cover all six fields in the same order.
 */
package app.midetra.discover;

import androidx.paging.PagingData;

import app.midetra.advert.AdvertItem;
import app.midetra.creator.CreatorItem;
import app.midetra.discover.topbuilding.TopBuildingWorldItem;
import app.midetra.worlds.list.item.WorldItem;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DiscoverViewState {
    private final PagingData<AdvertItem> adverts;
    private final PagingData<CreatorItem> creators;
    private final boolean isLoading;
    private final PagingData<WorldItem> mostVisitedWorlds;
    private final PagingData<WorldItem> recentWorlds;
    private final PagingData<TopBuildingWorldItem> topBuildingWorlds;

    /**
     * Yields a state with all five lists empty and isLoading false. Mask 63 is 1+2+4+8+16+32, so
     * every bit is set and each null argument is replaced by its default.
     */
    public DiscoverViewState() {
        this(null, null, null, null, null, false, 63, null);
    }

    public final PagingData<TopBuildingWorldItem> getTopBuildingWorlds() {
        return this.topBuildingWorlds;
    }

    public final PagingData<CreatorItem> getCreators() {
        return this.creators;
    }

    public final PagingData<WorldItem> getMostVisitedWorlds() {
        return this.mostVisitedWorlds;
    }

    public final PagingData<WorldItem> getRecentWorlds() {
        return this.recentWorlds;
    }

    public final boolean isLoading() {
        return isLoading;
    }

    public final PagingData<AdvertItem> getAdverts() {
        return this.adverts;
    }

    /**
     * Each list argument is checked, and a null one throws before any field is assigned, so the
     * getters never return null for a state built here.
     */
    public DiscoverViewState(PagingData<TopBuildingWorldItem> topBuildingWorlds, PagingData<CreatorItem> creators, PagingData<WorldItem> mostVisitedWorlds, PagingData<WorldItem> recentWorlds, PagingData<AdvertItem> adverts, boolean isLoading) {
        Intrinsics.checkNotNullParameter(topBuildingWorlds, "topBuildingWorlds");
        Intrinsics.checkNotNullParameter(creators, "creators");
        Intrinsics.checkNotNullParameter(mostVisitedWorlds, "mostVisitedWorlds");
        Intrinsics.checkNotNullParameter(recentWorlds, "recentWorlds");
        Intrinsics.checkNotNullParameter(adverts, "adverts");
        this.topBuildingWorlds = topBuildingWorlds;
        this.creators = creators;
        this.mostVisitedWorlds = mostVisitedWorlds;
        this.recentWorlds = recentWorlds;
        this.adverts = adverts;
        this.isLoading = isLoading;
    }

    /**
     * Each mask bit selects the default for one argument in declaration order: 1
     * topBuildingWorlds, 2 creators, 4 mostVisitedWorlds, 8 recentWorlds, 16 adverts, 32
     * isLoading. A clear bit keeps the passed value, which still goes through the primary
     * constructor's null checks.
     */
    public /* synthetic */ DiscoverViewState(PagingData topBuildingWorlds, PagingData creators, PagingData mostVisitedWorlds, PagingData recentWorlds, PagingData adverts, boolean isLoading, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? PagingData.Companion.empty() : topBuildingWorlds, (mask & 2) != 0 ? PagingData.Companion.empty() : creators, (mask & 4) != 0 ? PagingData.Companion.empty() : mostVisitedWorlds, (mask & 8) != 0 ? PagingData.Companion.empty() : recentWorlds, (mask & 16) != 0 ? PagingData.Companion.empty() : adverts, (mask & 32) != 0 ? false : isLoading);
    }

    /**
     * Works the opposite way to the mask constructor: a set bit keeps the field from
     * discoverViewState instead of using an empty list. For example, mask 31 keeps all five lists
     * and takes the passed isLoading, so passing true yields the same lists marked as loading. The
     * trailing Object argument is not read.
     */
    public static /* synthetic */ DiscoverViewState copy$default(DiscoverViewState discoverViewState, PagingData topBuildingWorlds, PagingData creators, PagingData mostVisitedWorlds, PagingData recentWorlds, PagingData adverts, boolean isLoading, int mask, Object unused) {
        if ((mask & 1) != 0) {
            topBuildingWorlds = discoverViewState.topBuildingWorlds;
        }
        if ((mask & 2) != 0) {
            creators = discoverViewState.creators;
        }
        if ((mask & 4) != 0) {
            mostVisitedWorlds = discoverViewState.mostVisitedWorlds;
        }
        if ((mask & 8) != 0) {
            recentWorlds = discoverViewState.recentWorlds;
        }
        if ((mask & 16) != 0) {
            adverts = discoverViewState.adverts;
        }
        if ((mask & 32) != 0) {
            isLoading = discoverViewState.isLoading;
        }
        return discoverViewState.copy(topBuildingWorlds, creators, mostVisitedWorlds, recentWorlds, adverts, isLoading);
    }

    /**
     * Always returns a new instance; none of the receiver's fields are read here.
     */
    public final DiscoverViewState copy(PagingData<TopBuildingWorldItem> topBuildingWorlds, PagingData<CreatorItem> creators, PagingData<WorldItem> mostVisitedWorlds, PagingData<WorldItem> recentWorlds, PagingData<AdvertItem> adverts, boolean isLoading) {
        Intrinsics.checkNotNullParameter(topBuildingWorlds, "topBuildingWorlds");
        Intrinsics.checkNotNullParameter(creators, "creators");
        Intrinsics.checkNotNullParameter(mostVisitedWorlds, "mostVisitedWorlds");
        Intrinsics.checkNotNullParameter(recentWorlds, "recentWorlds");
        Intrinsics.checkNotNullParameter(adverts, "adverts");
        return new DiscoverViewState(topBuildingWorlds, creators, mostVisitedWorlds, recentWorlds, adverts, isLoading);
    }

    /**
     * Two states are equal when every list compares equal through Intrinsics.areEqual, which is
     * null-safe, and the loading flags match. A null other, or one that is not a
     * DiscoverViewState, gives false.
     */
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof DiscoverViewState) {
                DiscoverViewState discoverViewState = (DiscoverViewState) other;
                if (Intrinsics.areEqual(this.topBuildingWorlds, discoverViewState.topBuildingWorlds) && Intrinsics.areEqual(this.creators, discoverViewState.creators) && Intrinsics.areEqual(this.mostVisitedWorlds, discoverViewState.mostVisitedWorlds) && Intrinsics.areEqual(this.recentWorlds, discoverViewState.recentWorlds) && Intrinsics.areEqual(this.adverts, discoverViewState.adverts) && this.isLoading == discoverViewState.isLoading) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Combines the fields in declaration order with multiplier 31, the same fields equals checks,
     * so equal states hash alike. With list hashes h1 to h5 and isLoading true, the result is
     * ((((h1*31+h2)*31+h3)*31+h4)*31+h5)*31+1; a false flag adds 0.
     */
    public int hashCode() {
        PagingData<TopBuildingWorldItem> topBuildingWorlds = this.topBuildingWorlds;
        int result = (topBuildingWorlds != null ? topBuildingWorlds.hashCode() : 0) * 31;
        PagingData<CreatorItem> creators = this.creators;
        result = (result + (creators != null ? creators.hashCode() : 0)) * 31;
        PagingData<WorldItem> mostVisitedWorlds = this.mostVisitedWorlds;
        result = (result + (mostVisitedWorlds != null ? mostVisitedWorlds.hashCode() : 0)) * 31;
        PagingData<WorldItem> recentWorlds = this.recentWorlds;
        result = (result + (recentWorlds != null ? recentWorlds.hashCode() : 0)) * 31;
        PagingData<AdvertItem> adverts = this.adverts;
        result = (result + (adverts != null ? adverts.hashCode() : 0)) * 31;
        boolean loading = this.isLoading;
        if (loading) {
            loading = true;
        }
        int loadingHash = loading ? 1 : 0;
        return result + loadingHash;
    }

    public String toString() {
        return "DiscoverViewState(topBuildingWorlds=" + this.topBuildingWorlds + ", creators=" + this.creators + ", mostVisitedWorlds=" + this.mostVisitedWorlds + ", recentWorlds=" + this.recentWorlds + ", adverts=" + this.adverts + ", isLoading=" + this.isLoading + ")";
    }
}
