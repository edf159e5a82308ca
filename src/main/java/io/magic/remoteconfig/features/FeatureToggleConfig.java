/*
 * Immutable value holder for a single on/off toggle, with value-based equality so that two configs
 * built from the same boolean are equal and hash alike.
 */
package io.magic.remoteconfig.features;

public final class FeatureToggleConfig {
    private final boolean isEnabled;

    public FeatureToggleConfig(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public final boolean isEnabled() {
        return this.isEnabled;
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj ? true : (obj instanceof FeatureToggleConfig) && this.isEnabled == ((FeatureToggleConfig) obj).isEnabled;
    }

    @Override
    public int hashCode() {
        // True hashes to 1 and false to 0, which matches equals, since equals compares only the
        // flag.
        boolean enabled = this.isEnabled;
        if (enabled) {
            return 1;
        }
        return enabled ? 1 : 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("FeatureToggleConfig(");
        sb.append("isEnabled=" + this.isEnabled);
        sb.append(")");
        return sb.toString();
    }
}
