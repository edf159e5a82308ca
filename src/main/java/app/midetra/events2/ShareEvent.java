/*
 * Events that share content, in two variants: plain text or a list of files. Each variant checks
 * its input for null and bases equality and hash on that single value, so two Files events are
 * equal when their lists hold equal files in the same order. The base constructor is private and
 * is reached only through the constructor that ignores its marker.
 */
package app.midetra.events2;

import java.io.File;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.ArraysKt;

public abstract class ShareEvent implements AlertContent {

    private ShareEvent() {}

    public ShareEvent(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this();
    }

    public static final class Text extends ShareEvent {

        private final String text;

        public Text(String text) {
            super(null);
            Intrinsics.checkNotNullParameter(text, "text");
            this.text = text;
        }

        public final String getText() {
            return text;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Text)) return false;
            Text text1 = (Text) o;
            return Intrinsics.areEqual(text, text1.text);
        }

        @Override
        public int hashCode() {
            return text != null ? text.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "Text(text=" + text + ")";
        }
    }

    public static final class Files extends ShareEvent {

        private final List<File> files;

        /**
         * The cast only widens how elements are typed for reading, since every element is a File.
         * The list is stored as given, not copied, so later changes the caller makes to it show
         * through getFiles.
         */
        @SuppressWarnings("unchecked")
        public Files(List<? extends File> files) {
            super(null);
            Intrinsics.checkNotNullParameter(files, "files");
            this.files = (List<File>) files;
        }

        public final List<File> getFiles() {
            return files;
        }

        /**
         * The varargs form. Calling it with no files yields an empty list, which is accepted.
         */
        public Files(File... files) {
            this(toList(files));
        }

        private static List<File> toList(File[] files) {
            Intrinsics.checkNotNullParameter(files, "files");
            // ArraysKt.toList builds a new list from the array, so later writes to the array do
            // not reach the event.
            return ArraysKt.toList(files);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Files)) return false;
            Files files1 = (Files) o;
            // List equality is element-wise and ordered, so a list of a then b is not equal to one
            // of b then a.
            return Intrinsics.areEqual(files, files1.files);
        }

        @Override
        public int hashCode() {
            return files != null ? files.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "Files(files=" + files + ")";
        }
    }
}
