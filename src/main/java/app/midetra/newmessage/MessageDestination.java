/*
 * Three parcelable destination kinds for a new message: a file given by URI, MIME type and title;
 * a forwarded message given by its UUID; and plain text. Each kind has equality, hashCode and
 * toString over all of its fields. Each has a Creator whose createFromParcel reads the fields in
 * the same order that writeToParcel writes them. The constructors reject null fields, so a parcel
 * that yields a null string fails on reconstruction.
 */
package app.midetra.newmessage;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.android.parcel.Parcelize;

/**
 * Subclasses reach the private no-argument constructor through the public marker constructor by
 * calling super(null).
 */
public abstract class MessageDestination implements Parcelable {

    @Parcelize
    public static final class FileDestination extends MessageDestination {
        /**
         * Parcelable requires a static CREATOR to rebuild instances from a Parcel.
         */
        public static final Parcelable.Creator<FileDestination> CREATOR = new FileDestinationCreator();
        private final String mimeType;
        /**
         * The parser fills this from the content provider's display name, or an empty string when
         * there is none.
         */
        private final String title;
        private final Uri uri;

        public FileDestination(Uri uri, String mimeType, String title) {
            super(null);
            Intrinsics.checkNotNullParameter(uri, "uri");
            Intrinsics.checkNotNullParameter(mimeType, "mimeType");
            Intrinsics.checkNotNullParameter(title, "title");
            this.uri = uri;
            this.mimeType = mimeType;
            this.title = title;
        }

        public final String getMimeType() {
            return this.mimeType;
        }

        public final Uri getUri() {
            return this.uri;
        }

        public static final class FileDestinationCreator implements Parcelable.Creator<FileDestination> {
            @Override
            public final FileDestination createFromParcel(Parcel parcel) {
                Intrinsics.checkNotNullParameter(parcel, "in");
                // The read order must match writeToParcel: URI, then MIME type, then title.
                // Swapping any two writes would swap the fields on arrival.
                return new FileDestination((Uri) parcel.readParcelable(FileDestination.class.getClassLoader()), parcel.readString(), parcel.readString());
            }

            @Override
            public final FileDestination[] newArray(int size) {
                // Unfilled array of the requested size, as Parcelable.Creator requires.
                return new FileDestination[size];
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object obj) {
            // Two files are equal only when URI, MIME type and title all match.
            if (this != obj) {
                if (obj instanceof FileDestination) {
                    FileDestination fileDestination = (FileDestination) obj;
                    if (!Intrinsics.areEqual(this.uri, fileDestination.uri) || !Intrinsics.areEqual(this.mimeType, fileDestination.mimeType) || !Intrinsics.areEqual(this.title, fileDestination.title)) {
                        return false;
                    }
                    return true;
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            Uri uri = this.uri;
            int titleHash = 0;
            // The result is (h(uri)*31 + h(mimeType))*31 + h(title), with 0 standing in for a null
            // field.
            int hashCode = (uri != null ? uri.hashCode() : 0) * 31;
            String mimeType = this.mimeType;
            int hashCode2 = (hashCode + (mimeType != null ? mimeType.hashCode() : 0)) * 31;
            String title = this.title;
            if (title != null) {
                titleHash = title.hashCode();
            }
            return hashCode2 + titleHash;
        }

        @Override
        public String toString() {
            // The "File" label differs from the class name.
            return "File(uri=" + this.uri + ", mimeType=" + this.mimeType + ", title=" + this.title + ")";
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // writeParcelable records the Uri's concrete class, so readParcelable can rebuild it
            // with the class loader given in the Creator.
            parcel.writeParcelable(this.uri, flags);
            parcel.writeString(this.mimeType);
            parcel.writeString(this.title);
        }
    }

    @Parcelize
    public static final class ForwardDestination extends MessageDestination {
        public static final Parcelable.Creator<ForwardDestination> CREATOR = new ForwardDestinationCreator();
        private final String messageUuid;

        public ForwardDestination(String messageUuid) {
            super(null);
            Intrinsics.checkNotNullParameter(messageUuid, "messageUuid");
            this.messageUuid = messageUuid;
        }

        public final String getMessageUuid() {
            return this.messageUuid;
        }

        public static final class ForwardDestinationCreator implements Parcelable.Creator<ForwardDestination> {
            @Override
            public final ForwardDestination createFromParcel(Parcel parcel) {
                Intrinsics.checkNotNullParameter(parcel, "in");
                // The parcel holds only the UUID string written by writeToParcel.
                return new ForwardDestination(parcel.readString());
            }

            @Override
            public final ForwardDestination[] newArray(int size) {
                return new ForwardDestination[size];
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                // Only the message UUID decides equality.
                if ((obj instanceof ForwardDestination) && Intrinsics.areEqual(this.messageUuid, ((ForwardDestination) obj).messageUuid)) {
                    return true;
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            String uuid = this.messageUuid;
            if (uuid != null) {
                return uuid.hashCode();
            }
            return 0;
        }

        @Override
        public String toString() {
            // The "ForwardMessage" label differs from the class name.
            return "ForwardMessage(messageUuid=" + this.messageUuid + ")";
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            parcel.writeString(this.messageUuid);
        }
    }

    @Parcelize
    public static final class TextDestination extends MessageDestination {
        public static final Parcelable.Creator<TextDestination> CREATOR = new TextDestinationCreator();
        private final String text;

        public TextDestination(String text) {
            super(null);
            Intrinsics.checkNotNullParameter(text, "text");
            this.text = text;
        }

        public final String getText() {
            return this.text;
        }

        public static final class TextDestinationCreator implements Parcelable.Creator<TextDestination> {
            @Override
            public final TextDestination createFromParcel(Parcel parcel) {
                Intrinsics.checkNotNullParameter(parcel, "in");
                // The parcel holds only the text written by writeToParcel.
                return new TextDestination(parcel.readString());
            }

            @Override
            public final TextDestination[] newArray(int size) {
                return new TextDestination[size];
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object obj) {
            if (this != obj) {
                // Equal when the texts match exactly, including case and whitespace.
                if ((obj instanceof TextDestination) && Intrinsics.areEqual(this.text, ((TextDestination) obj).text)) {
                    return true;
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            String text = this.text;
            if (text != null) {
                return text.hashCode();
            }
            return 0;
        }

        @Override
        public String toString() {
            // The "Text" label differs from the class name.
            return "Text(text=" + this.text + ")";
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            parcel.writeString(this.text);
        }
    }

    private MessageDestination() {
    }

    /**
     * The marker argument is ignored. It only gives the nested subclasses an accessible
     * constructor to call.
     */
    public MessageDestination(DefaultConstructorMarker marker) {
        this();
    }
}
