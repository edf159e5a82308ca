/*
 * Immutable snapshot of an in-app update check: the offered version code, whether an update is
 * available, install status and update size in bytes. Only isUpdateAvailable has a getter. The
 * other three fields are visible only through equals, hashCode and toString.
 */
package app.midetra.domain.model;

import kotlin.jvm.internal.Intrinsics;

public final class InAppUpdateMeta extends DomainModel {
    private final int availableVersionCode;
    private final boolean isUpdateAvailable;
    private final InstallStatus installStatus;
    private final long updateSizeInBytes;

    /**
     * No checks are made. installStatus may be null, and equals and hashCode handle that.
     */
    public InAppUpdateMeta(int availableVersionCode, boolean isUpdateAvailable, InstallStatus installStatus, long updateSizeInBytes) {
        super();
        this.availableVersionCode = availableVersionCode;
        this.isUpdateAvailable = isUpdateAvailable;
        this.installStatus = installStatus;
        this.updateSizeInBytes = updateSizeInBytes;
    }

    public final boolean isUpdateAvailable() {
        return this.isUpdateAvailable;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof InAppUpdateMeta) {
                InAppUpdateMeta that = (InAppUpdateMeta) other;
                if (this.availableVersionCode == that.availableVersionCode && this.isUpdateAvailable == that.isUpdateAvailable && Intrinsics.areEqual(this.installStatus, that.installStatus) && this.updateSizeInBytes == that.updateSizeInBytes) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Long.hashCode XORs the size's high and low 32 bits, so sizes beyond int range still affect
     * the hash. A null status adds 0.
     */
    @Override
    public int hashCode() {
        int result = Integer.hashCode(this.availableVersionCode);
        result = result * 31 + (this.isUpdateAvailable ? 1 : 0);
        result = result * 31 + (this.installStatus != null ? this.installStatus.hashCode() : 0);
        result = result * 31 + Long.hashCode(this.updateSizeInBytes);
        return result;
    }

    public String toString() {
        return "InAppUpdateMeta(availableVersionCode=" + this.availableVersionCode + ", isUpdateAvailable=" + this.isUpdateAvailable + ", installStatus=" + this.installStatus + ", updateSizeInBytes=" + this.updateSizeInBytes + ")";
    }

    /**
     * Eight install states. equals compares them by identity through Intrinsics.areEqual, and
     * their identity-based hashCode can differ between runs.
     */
    public static enum InstallStatus {
        CANCELED,
        DOWNLOADED,
        DOWNLOADING,
        FAILED,
        INSTALLED,
        INSTALLING,
        PENDING,
        UNKNOWN;
        

        private InstallStatus() {
        }
    }
}
