/*
 * Immutable one-flag state telling whether update-requirement work is loading, defaulting to
 * false, with value-based equals and hashCode.
 */
package app.midetra.asset_loading.update_requirement;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class UpdateRequirementViewState {
    private final boolean isLoading;

    public final boolean isLoading() {
        return isLoading;
    }

    public UpdateRequirementViewState(boolean isLoading) {
        this.isLoading = isLoading;
    }

    // Default-argument constructor: set bits in mask select the default value
    public UpdateRequirementViewState(boolean isLoading, int mask, DefaultConstructorMarker marker) {
        // Bit 1 of the mask forces false whatever isLoading was passed.
        this((mask & 1) != 0 ? false : isLoading);
    }

    public UpdateRequirementViewState() {
        this(false, 1, null);
    }

    public final UpdateRequirementViewState copy(boolean isLoading) {
        return new UpdateRequirementViewState(isLoading);
    }

    @Override
    public String toString() {
        return "UpdateRequirementViewState(isLoading=" + this.isLoading + ")";
    }


    @Override
    public int hashCode() {
        // The hash is 1 for true and 0 for false, so equal states hash equally.
        boolean loading = this.isLoading;
        if (loading) {
            return 1;
        }
        return loading ? 1 : 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            // Equal only to another instance of this type with the same flag; null fails the
            // instanceof test.
            return (obj instanceof UpdateRequirementViewState) && this.isLoading == ((UpdateRequirementViewState) obj).isLoading;
        }
        return true;
    }
}
