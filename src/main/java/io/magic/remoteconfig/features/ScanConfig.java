/*
 * Immutable value holder for one remote setting, isNewNetworkProcessor, with value equality and a
 * readable toString such as "ScanConfig(isNewNetworkProcessor=true)".
 */
package io.magic.remoteconfig.features;

public final class ScanConfig {

    private final boolean isNewNetworkProcessor;

    public ScanConfig(boolean isNewNetworkProcessor) {
        this.isNewNetworkProcessor = isNewNetworkProcessor;
    }

    public final boolean isNewNetworkProcessor() {
        return this.isNewNetworkProcessor;
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj ? true : (obj instanceof ScanConfig) && this.isNewNetworkProcessor == ((ScanConfig) obj).isNewNetworkProcessor;
    }

    @Override
    public int hashCode() {
        // Both branches give the same mapping, true to 1 and false to 0, so equal configs always
        // share a hash code and at most two distinct hashes exist.
        boolean newNetworkProcessor = this.isNewNetworkProcessor;
        if (newNetworkProcessor) {
            return 1;
        }
        return newNetworkProcessor ? 1 : 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ScanConfig(");
        sb.append("isNewNetworkProcessor=" + this.isNewNetworkProcessor);
        sb.append(")");
        return sb.toString();
    }
}
