/*
 * Immutable wrapper around one boolean flag, fixed at construction and read through isEnabled.
 */
package app.midetra.domain.model;

public final class FlagModel extends DomainModel {
    private final boolean enabled;

    public FlagModel(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
