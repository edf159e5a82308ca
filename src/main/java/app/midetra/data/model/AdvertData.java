/*
 * Represents one advert as an ObjectBox entity: a string id, an ordering index, a title, optional
 * image and see-more URIs, text and background colors, and a begin/end time window. The database
 * key is a separate long, internalId. The constructor seeds it from the hashCode of the string id,
 * and the cursor overwrites it after each put. equals, hashCode and toString use the nine
 * constructor values but not internalId, so a stored copy and an unstored copy with the same
 * content compare equal.
 */
package app.midetra.data.model;

import app.midetra.data.database.DatabaseMarker;

import io.objectbox.annotation.Entity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Entity
public final class AdvertData implements DatabaseMarker {
    private final String id;
    private final int index;
    /**
     * The starting value is the 32-bit String.hashCode widened to long. For example, id "a" starts
     * as 97, and two different ids with the same hash start with the same key.
     */
    private long internalId;
    private final String imageUri;
    private final String seeMoreUri;
    private final String title;
    private final int textColor;
    private final int backgroundColor;
    private final long beginDate;
    private final long endDate;

    /**
     * This no-argument constructor passes mask 511, which sets all nine low bits and so selects
     * every default. The result has an empty id and title, index and beginDate 0, endDate
     * Long.MAX_VALUE, null URIs and zero colors.
     */
    public AdvertData() {
        this(null, 0, null, null, 0, 0, null, 0, 0, 511, null);
    }

    public AdvertData(String id, int index2, String title2, String imageUri2, long beginDate2, long endDate2, String seeMoreUri2, int textColor2, int backgroundColor2) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(title2, "title");
        this.id = id;
        this.index = index2;
        this.title = title2;
        this.imageUri = imageUri2;
        this.beginDate = beginDate2;
        this.endDate = endDate2;
        this.seeMoreUri = seeMoreUri2;
        this.textColor = textColor2;
        this.backgroundColor = backgroundColor2;
        this.internalId = id.hashCode();
    }

    public final String getId() {
        return this.id;
    }

    public final long getInternalId() {
        return this.internalId;
    }

    public final void setInternalId(long j) {
        this.internalId = j;
    }

    public final int getIndex() {
        return this.index;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getImageUri() {
        return this.imageUri;
    }

    public final long getBeginDate() {
        return this.beginDate;
    }

    public final long getEndDate() {
        return this.endDate;
    }

    public final String getSeeMoreUri() {
        return this.seeMoreUri;
    }

    public final int getTextColor() {
        return this.textColor;
    }

    public final int getBackgroundColor() {
        return this.backgroundColor;
    }

    // Default-argument constructor: each set bit of the mask selects the default for that parameter
    public AdvertData(String str, int i, String str2, String str3, long j, long j2, String str4, int i2, int i3, int i4, DefaultConstructorMarker kVar) {
        // The bits are 1 id, 2 index, 4 title, 8 imageUri, 16 beginDate, 32 endDate, 64
        // seeMoreUri, 128 textColor and 256 backgroundColor. For example, mask 33 defaults the id
        // to "" and endDate to Long.MAX_VALUE, so an advert has no end unless one is given.
        this((i4 & 1) != 0 ? "" : str, (i4 & 2) != 0 ? 0 : i, (i4 & 4) != 0 ? "" : str2, (i4 & 8) != 0 ? null : str3, (i4 & 16) != 0 ? 0 : j, (i4 & 32) != 0 ? Long.MAX_VALUE : j2, (i4 & 64) != 0 ? null : str4, (i4 & 128) != 0 ? 0 : i2, (i4 & 256) != 0 ? 0 : i3);
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AdvertData)) {
            return false;
        }
        AdvertData advertData = (AdvertData) other;
        // Compares all nine content fields; internalId is left out, so the assigned database key
        // never affects equality.
        return Intrinsics.areEqual(this.id, advertData.id) && this.index == advertData.index && Intrinsics.areEqual(this.title, advertData.title) && Intrinsics.areEqual(this.imageUri, advertData.imageUri) && this.beginDate == advertData.beginDate && this.endDate == advertData.endDate && Intrinsics.areEqual(this.seeMoreUri, advertData.seeMoreUri) && this.textColor == advertData.textColor && this.backgroundColor == advertData.backgroundColor;
    }

    public int hashCode() {
        // Folds the same nine fields in the same order with a multiplier of 31, and null strings
        // contribute 0, so objects that are equal produce the same hash.
        int i = ((this.id != null ? this.id.hashCode() : 0) * 31 + Integer.hashCode(this.index)) * 31;
        String str = this.title;
        int i2 = 0;
        int hashCode = (i + (str != null ? str.hashCode() : 0)) * 31;
        String str2 = this.imageUri;
        int hashCode2 = str2 != null ? str2.hashCode() : 0;
        long j = this.beginDate;
        long j2 = this.endDate;
        int hashCode3 = (((((hashCode + hashCode2) * 31) + Long.hashCode(j)) * 31) + Long.hashCode(j2)) * 31;
        String str3 = this.seeMoreUri;
        if (str3 != null) {
            i2 = str3.hashCode();
        }
        return ((((hashCode3 + i2) * 31) + Integer.hashCode(this.textColor)) * 31) + Integer.hashCode(this.backgroundColor);
    }

    public String toString() {
        return "AdvertData(id=" + this.id + ", index=" + this.index + ", title=" + this.title + ", imageUri=" + this.imageUri + ", beginDate=" + this.beginDate + ", endDate=" + this.endDate + ", seeMoreUri=" + this.seeMoreUri + ", textColor=" + this.textColor + ", backgroundColor=" + this.backgroundColor + ")";
    }
}
