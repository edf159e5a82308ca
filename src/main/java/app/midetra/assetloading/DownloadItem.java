/*
 * Parcelable value describing one download: a source Uri, a destination File, whether it can be
 * continued, and a tag. Instances compare by all four fields and travel through a Parcel, where
 * writeToParcel writes the fields in a fixed order and the nested creator reads them back in that
 * same order to rebuild the item.
 */
package app.midetra.assetloading;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.android.parcel.Parcelize;

@Parcelize
public final class DownloadItem implements Parcelable {
    public static final Parcelable.Creator<DownloadItem> CREATOR = new DownloadItemCreator();

    private final Uri url;

    private final File destination;

    private final boolean isContinuable;

    private final String tag;

    /**
     * Every object field must be non-null; Intrinsics.checkNotNullParameter throws at once
     * otherwise.
     */
    public DownloadItem(Uri url, File destination, boolean isContinuable, String tag) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(destination, "destination");
        Intrinsics.checkNotNullParameter(tag, "tag");
        this.url = url;
        this.destination = destination;
        this.isContinuable = isContinuable;
        this.tag = tag;
    }

    public final Uri getUrl() {
        return url;
    }

    public final File getDestination() {
        return destination;
    }

    public final String getTag() {
        return tag;
    }

    public final boolean isContinuable() {
        return isContinuable;
    }

    public final Uri component1() {
        return url;
    }

    public final File component2() {
        return destination;
    }

    public final boolean component3() {
        return isContinuable;
    }

    public final String component4() {
        return tag;
    }

    @Override
    public String toString() {
        return "DownloadItem(url=" + url + ", destination=" + destination + ", isContinuable=" + isContinuable + ", tag=" + tag + ")";
    }

    @Override
    public int hashCode() {
        Uri uri = url;
        int i = 0;
        // Standard 31-multiplier combination over url, destination, the flag as 1 or 0, and tag,
        // in that order, consistent with equals.
        int hashCode = (uri != null ? uri.hashCode() : 0) * 31;
        File file = destination;
        int hashCode2 = ((hashCode + (file != null ? file.hashCode() : 0)) * 31) + (isContinuable ? 1 : 0);
        String str = tag;
        if (str != null) {
            i = str.hashCode();
        }
        return (hashCode2 * 31) + i;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof DownloadItem) {
                DownloadItem downloadItem = (DownloadItem) obj;
                // Intrinsics.areEqual compares the object fields with equals, treating two nulls
                // as equal.
                if (Intrinsics.areEqual(this.url, downloadItem.url) && Intrinsics.areEqual(this.destination, downloadItem.destination) && this.isContinuable == downloadItem.isContinuable && Intrinsics.areEqual(this.tag, downloadItem.tag)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // The field order here is a contract with createFromParcel; reordering either side
        // corrupts every read that follows.
        parcel.writeParcelable(this.url, flags);
        // The File goes through Java serialization and the boolean as an int, 1 for true and 0 for
        // false.
        parcel.writeSerializable(this.destination);
        parcel.writeInt(this.isContinuable ? 1 : 0);
        parcel.writeString(this.tag);
    }

    public static final class DownloadItemCreator implements Parcelable.Creator<DownloadItem> {
        @Override
        public final DownloadItem createFromParcel(Parcel in) {
            Intrinsics.checkNotNullParameter(in, "in");
            // Reads follow the write order, and any nonzero int counts as true. A null Uri, File
            // or tag read from the parcel makes the constructor's null checks throw.
            return new DownloadItem((Uri) in.readParcelable(DownloadItem.class.getClassLoader()), (File) in.readSerializable(), in.readInt() != 0, in.readString());
        }

        @Override
        public final DownloadItem[] newArray(int size) {
            return new DownloadItem[size];
        }
    }
}
