/*
 * Immutable value with a world's id, title, privacy type and building flag. It reuses
 * WorldModel.PrivacyType and has equals, hashCode and toString over all four fields.
 */
package app.midetra.domain.model;

import kotlin.jvm.internal.Intrinsics;

public final class EditWorldModel extends DomainModel {
    private final String id;
    private final String title;
    private final WorldModel.PrivacyType privacyType;
    private final boolean isBuildingAllowed;

    /**
     * Stores the arguments without checks. Strings and privacyType may be null, and equals and
     * hashCode accept that.
     */
    public EditWorldModel(String id, String title, WorldModel.PrivacyType privacyType, boolean isBuildingAllowed) {
        super();
        this.id = id;
        this.title = title;
        this.privacyType = privacyType;
        this.isBuildingAllowed = isBuildingAllowed;
    }

    public final String getId() {
        return this.id;
    }

    public final WorldModel.PrivacyType getPrivacyType() {
        return this.privacyType;
    }

    public final String getTitle() {
        return this.title;
    }

    public final boolean isBuildingAllowed() {
        return this.isBuildingAllowed;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof EditWorldModel) {
                EditWorldModel that = (EditWorldModel) other;
                if (Intrinsics.areEqual(this.id, that.id) && Intrinsics.areEqual(this.title, that.title) && Intrinsics.areEqual(this.privacyType, that.privacyType) && this.isBuildingAllowed == that.isBuildingAllowed) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * The boolean adds 1 or 0 rather than Boolean.hashCode's 1231 or 1237, which still keeps equal
     * values hashing alike. For example, three nulls with isBuildingAllowed true give 1.
     */
    @Override
    public int hashCode() {
        int result = this.id != null ? this.id.hashCode() : 0;
        result = result * 31 + (this.title != null ? this.title.hashCode() : 0);
        result = result * 31 + (this.privacyType != null ? this.privacyType.hashCode() : 0);
        result = result * 31 + (this.isBuildingAllowed ? 1 : 0);
        return result;
    }

    public String toString() {
        return "EditWorldModel(id=" + this.id + ", title=" + this.title + ", privacyType=" + this.privacyType + ", isBuildingAllowed=" + this.isBuildingAllowed + ")";
    }
}
