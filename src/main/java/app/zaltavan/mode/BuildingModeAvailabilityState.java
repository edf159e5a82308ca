/*
 * Holds whether the user is the owner, whether the world surface is available, and the current
 * world mode, as an immutable value. Changes are made by copying with selected fields replaced.
 * The mask-taking overloads fill in defaults or keep existing fields, with bit 1 for owner, bit 2
 * for surface and bit 4 for mode.
 */
package app.zaltavan.mode;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BuildingModeAvailabilityState {
    private final boolean owner;
    private final boolean worldSurfaceAvailable;
    private final WorldMode mode;

    public final WorldMode getMode() {
        return this.mode;
    }

    public final boolean isOwner() {
        return owner;
    }

    public final boolean isWorldSurfaceAvailable() {
        return worldSurfaceAvailable;
    }

    public final BuildingModeAvailabilityState copy(boolean owner, boolean worldSurfaceAvailable, WorldMode mode) {
        return new BuildingModeAvailabilityState(owner, worldSurfaceAvailable, mode);
    }

    /**
     * Each set bit keeps the state's own value in place of the argument. For example, mask 4 keeps
     * state.mode and takes the given owner and surface flags. The last parameter is ignored.
     */
    public static BuildingModeAvailabilityState copy$default(BuildingModeAvailabilityState state, boolean owner, boolean worldSurfaceAvailable, WorldMode mode, int mask, Object unused) {
        if ((mask & 1) != 0) {
            owner = state.owner;
        }

        if ((mask & 2) != 0) {
            worldSurfaceAvailable = state.worldSurfaceAvailable;
        }

        if ((mask & 4) != 0) {
            mode = state.mode;
        }

        return state.copy(owner, worldSurfaceAvailable, mode);
    }

    @Override
    public String toString() {
        return "BuildingModeAvailabilityState(isOwner=" + this.owner + ", isWorldSurfaceAvailable=" + this.worldSurfaceAvailable + ", mode=" + this.mode + ")";
    }

    /**
     * With owner true, surface false and a null mode, the hash is (1 * 31 + 0) * 31 + 0 = 961.
     */
    @Override
    public int hashCode() {
        int ownerHash = this.owner ? 1 : 0;
        int worldSurfaceHash = this.worldSurfaceAvailable ? 1 : 0;
        WorldMode mode = this.mode;
        int modeHash = mode != null ? mode.hashCode() : 0;
        return (ownerHash * 31 + worldSurfaceHash) * 31 + modeHash;
    }

    /**
     * The mode is compared with its own equals. WorldMode subclasses other than the singletons
     * inherit identity equality, so two separately built modes never match.
     */
    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof BuildingModeAvailabilityState) {
                BuildingModeAvailabilityState state = (BuildingModeAvailabilityState) other;
                if (this.owner == state.owner && this.worldSurfaceAvailable == state.worldSurfaceAvailable && Intrinsics.areEqual(this.mode, state.mode)) {
                    return true;
                }
            }

            return false;
        }

        return true;
    }

    public BuildingModeAvailabilityState(boolean owner, boolean worldSurfaceAvailable, WorldMode mode) {
        this.owner = owner;
        this.worldSurfaceAvailable = worldSurfaceAvailable;
        this.mode = mode;
    }

    // Bits of mask select which arguments fall back to their defaults
    public BuildingModeAvailabilityState(boolean owner, boolean worldSurfaceAvailable, WorldMode mode, int mask, DefaultConstructorMarker constructorMarker) {
        this((mask & 1) != 0 ? false : owner,
                (mask & 2) != 0 ? false : worldSurfaceAvailable,
                (mask & 4) != 0 ? WorldMode.Idle.INSTANCE : mode);
    }

    public BuildingModeAvailabilityState() {
        // Mask 7 sets all three bits, so the passed values are ignored and the state is false,
        // false and Idle.
        this(false, false, null, 7, null);
    }
}
